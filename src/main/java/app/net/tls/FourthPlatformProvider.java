package app.net.tls;

import codec.StringDecoder;

/**
 * The JDK 8 platform with Jetty's ALPN boot jar. Java 9+ (this build needs 17) always takes
 * {@link ThirdPlatformProvider} first, so this one only keeps the base behaviour.
 */
class FourthPlatformProvider extends TlsPlatform {

  /** Returns the platform when Jetty's ALPN class is present, else null. */
  static FourthPlatformProvider create() {
    try {
      Class.forName(StringDecoder.decode(new byte[]{}, ""));
      return new FourthPlatformProvider();
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
