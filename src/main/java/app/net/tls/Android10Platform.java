/*
 * Keeps the ALPN handling of Jdk9Platform and answers cleartext checks for each host from the
 * app's network security policy.
 */
package app.net.tls;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

/** The Android platform (API 29+): ALPN through SSLParameters, cleartext by the app's policy. */
class Android10Platform extends Jdk9Platform {

  /** Returns the platform on Android 10 or newer, else null. */
  static Android10Platform create() {
    try {
      // Away from Android, touching Build throws NoClassDefFoundError, which is a LinkageError, so
      // create gives null there instead of failing.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new Android10Platform() : null;
    } catch (LinkageError notAndroid) {
      return null;
    }
  }

  @Override
  public boolean isCleartextTrafficPermitted(String hostname) {
    return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
  }
}
