/*
 * Probe-only platform: create gives an instance when the named class loads, and that instance adds
 * nothing to TlsPlatform, so ALPN and protocol selection behave as the base class defines.
 */
package app.net.tls;

import codec.StringDecoder;

/**
 * The JDK 8 platform with Jetty's ALPN boot jar. Java 9+ (this build needs 17) always takes
 * {@link Jdk9Platform} first, so this one only keeps the base behaviour.
 */
class Jdk8WithJettyBootPlatform extends TlsPlatform {

  /** Returns the platform when Jetty's ALPN class is present, else null. */
  static Jdk8WithJettyBootPlatform create() {
    try {
      Class.forName(StringDecoder.decode(new byte[]{}, ""));
      return new Jdk8WithJettyBootPlatform();
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
