package app.net.tls;

import codec.StringDecoder;

/** The Conscrypt platform: Conscrypt's sockets take ALPN through SSLParameters as well. */
class SecondPlatformProvider extends ThirdPlatformProvider {

  /** Returns the platform when the Conscrypt provider class is present, else null. */
  static SecondPlatformProvider create() {
    try {
      Class.forName(StringDecoder.decode(new byte[]{}, ""));
      return new SecondPlatformProvider();
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
