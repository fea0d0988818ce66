/*
 * Sets and reads ALPN through the standard SSLSocket API. create checks that SSLParameters has
 * setApplicationProtocols. configureTlsProtocols writes the offered protocol names before the
 * handshake, and getSelectedProtocol reads the agreed one after it.
 */
package app.net.tls;

import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/** The JDK 9+ platform: ALPN through {@link SSLParameters}. */
class Jdk9Platform extends TlsPlatform {

  /** Returns the platform when this runtime's SSLParameters take ALPN protocols, else null. */
  static Jdk9Platform create() {
    try {
      // On an older runtime the method is missing, which shows up as NoSuchMethodError at this
      // call and makes create give null.
      new SSLParameters().setApplicationProtocols(new String[0]);
      return new Jdk9Platform();
    } catch (NoSuchMethodError e) {
      return null;
    }
  }

  @Override
  public void configureTlsProtocols(SSLSocket socket, String hostname, List<Protocol> protocols) {
    // The socket's current parameters are read, changed and written back, so only the protocol
    // list changes and every other setting is kept.
    SSLParameters parameters = socket.getSSLParameters();
    parameters.setApplicationProtocols(toProtocolNames(protocols).toArray(new String[0]));
    socket.setSSLParameters(parameters);
  }

  @Override
  public String getSelectedProtocol(SSLSocket socket) {
    String protocol = socket.getApplicationProtocol();
    // getApplicationProtocol gives "" when no protocol was negotiated, and that is mapped to null
    // as well.
    return protocol == null || protocol.isEmpty() ? null : protocol;
  }
}
