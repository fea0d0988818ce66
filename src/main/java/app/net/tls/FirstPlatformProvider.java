package app.net.tls;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

/** The Android platform (API 29+): ALPN through SSLParameters, cleartext by the app's policy. */
class FirstPlatformProvider extends ThirdPlatformProvider {

  /** Returns the platform on Android 10 or newer, else null. */
  static FirstPlatformProvider create() {
    try {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new FirstPlatformProvider() : null;
    } catch (LinkageError notAndroid) {
      return null;
    }
  }

  @Override
  public boolean isCleartextTrafficPermitted(String hostname) {
    return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
  }
}
