/*
 * Probes for a class by name; when it loads, the ALPN handling of Jdk9Platform is reused
 * unchanged, and when it is missing, create gives null.
 */
package app.net.tls;

import codec.StringDecoder;

/** The Conscrypt platform: Conscrypt's sockets take ALPN through SSLParameters as well. */
class ConscryptPlatform extends Jdk9Platform {

  /** Returns the platform when the Conscrypt provider class is present, else null. */
  static ConscryptPlatform create() {
    try {
      Class.forName(StringDecoder.decode(new byte[]{}, ""));
      return new ConscryptPlatform();
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
