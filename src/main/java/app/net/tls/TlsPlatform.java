/*
 * Chooses one TLS platform helper when the class is loaded and shares it through getInstance. It
 * tries the Android 10 platform first, then Conscrypt only if it is preferred, then JDK 9, then
 * Jetty boot, and falls back to this base class. The base class gives defaults that subclasses can
 * override: a reflective trust-manager lookup, a basic certificate chain cleaner, logging through
 * java.util.logging under OkHttpClient's logger name, and no-op socket setup. Static helpers turn
 * protocol lists into names or length-prefixed bytes, leaving out HTTP/1.0.
 */
package app.net.tls;

import okhttp3.Protocol;
import okhttp3.OkHttpClient;
import okio.Buffer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import androidx.annotation.Nullable;
import okhttp3.internal.tls.BasicTrustRootIndex;
import okhttp3.internal.tls.BasicCertificateChainCleaner;
import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;
import codec.StringDecoder;

public class TlsPlatform {
  /**
   * Set once during class initialization. Each create() call returns null when its platform is
   * unavailable, which makes the search move on to the next candidate.
   */
  private static final TlsPlatform platform = findPlatform();

  public static final int LEVEL_INFO_CODE = 4;

  public static final int LEVEL_WARNING_CODE = 5;

  private static final Logger logger = Logger.getLogger(OkHttpClient.class.getName());

  /**
   * The order matters because the first non-null candidate wins. If Conscrypt is not preferred, it
   * is never tried, even when it is present.
   */
  private static TlsPlatform findPlatform() {
    TlsPlatform android10 = Android10Platform.create();
    if (android10 != null) return android10;

    if (isConscryptPreferred()) {
      TlsPlatform conscrypt = ConscryptPlatform.create();
      if (conscrypt != null) return conscrypt;
    }

    Jdk9Platform jdk9 = Jdk9Platform.create();
    if (jdk9 != null) return jdk9;

    TlsPlatform jettyBoot = Jdk8WithJettyBootPlatform.create();
    if (jettyBoot != null) return jettyBoot;

    return new TlsPlatform();
  }

  static <T> T readField(Object target, Class<T> fieldType, String fieldName) {
    // Searches from the runtime class up through its superclasses, stopping before Object, so
    // private fields declared in a parent class are found too.
    for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(fieldName);
        field.setAccessible(true);
        Object value = field.get(target);
        // If the field exists but holds null or a value of the wrong type, null is returned at
        // once. No superclass and no wrapper field is searched after that.
        if (value == null || !fieldType.isInstance(value)) return null;
        return fieldType.cast(value);
      } catch (NoSuchFieldException ignored) {
      } catch (IllegalAccessException e) {
        throw new AssertionError();
      }
    }

    // Not found on the target itself: look on the object held in the wrapper field.
    if (!fieldName.equals(StringDecoder.decode(new byte[]{}, ""))) {
      Object delegate = readField(target, Object.class, StringDecoder.decode(new byte[]{}, ""));
      if (delegate != null) return readField(delegate, fieldType, fieldName);
    }

    return null;
  }

  /**
   * Keeps the input order and leaves out only HTTP/1.0: [HTTP_1_0, HTTP_2, HTTP_1_1] becomes
   * ["h2", "http/1.1"].
   */
  public static List<String> toProtocolNames(List<Protocol> protocols) {
    List<String> names = new ArrayList<>(protocols.size());
    for (int i = 0, size = protocols.size(); i < size; i++) {
      Protocol protocol = protocols.get(i);
      if (protocol == Protocol.HTTP_1_0) continue;
      names.add(protocol.toString());
    }
    return names;
  }

  public static TlsPlatform getInstance() {
    return platform;
  }


  /**
   * Writes each name after a single length byte. For [HTTP_2, HTTP_1_1] the output is 2, 'h', '2',
   * 8, "http/1.1", which is 12 bytes.
   */
  static byte[] encodeProtocols(List<Protocol> protocols) {
    Buffer buffer = new Buffer();
    for (int i = 0, size = protocols.size(); i < size; i++) {
      Protocol protocol = protocols.get(i);
      if (protocol == Protocol.HTTP_1_0) continue;
      buffer.writeByte(protocol.toString().length());
      buffer.writeUtf8(protocol.toString());
    }
    return buffer.readByteArray();
  }

  /**
   * A matching system property forces Conscrypt. Otherwise the name of the highest-priority
   * security provider is compared with the expected name.
   */
  public static boolean isConscryptPreferred() {
    if (StringDecoder.decode(new byte[]{}, "").equals(
        System.getProperty(StringDecoder.decode(new byte[]{}, ""))
    )) {
      return true;
    }

    String jvmProvider = Security.getProviders()[0].getName();

    return StringDecoder.decode(new byte[]{}, "").equals(jvmProvider);
  }

  public SSLContext createSslContext() {
  try {
    // Turns the checked NoSuchAlgorithmException into an unchecked IllegalStateException, so
    // callers need no throws clause.
    return SSLContext.getInstance(StringDecoder.decode(new byte[]{}, ""));
  } catch (NoSuchAlgorithmException e) {
    throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""), e);
  }
  }

  public String getPlatformName() {
    return StringDecoder.decode(new byte[]{}, "");
  }

  public CertificateChainCleaner buildCertificateChainCleaner(SSLSocketFactory sslSocketFactory) {
    X509TrustManager trustManager = findTrustManager(sslSocketFactory);

    if (trustManager == null) {
      // The message includes the chosen platform and the factory's class, to show which
      // combination could not be inspected.
      throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + getInstance()
          + StringDecoder.decode(new byte[]{}, "") + sslSocketFactory.getClass());
    }

    return newCertificateChainCleaner(trustManager);
  }

  public CertificateChainCleaner newCertificateChainCleaner(X509TrustManager trustManager) {
    return new BasicCertificateChainCleaner(buildTrustRootIndex(trustManager));
  }

  /**
   * A Throwable is created only when FINE logging is on; it records where the resource was
   * obtained. Otherwise null is returned and no stack capture is done.
   */
  public Object createStackTraceForLog(String closer) {
    if (logger.isLoggable(Level.FINE)) {
      return new Throwable(closer);
    }
    return null;
  }

  public void logMessage(int level, String message, Throwable t) {
    // Only LEVEL_WARNING_CODE maps to WARNING; every other value, including LEVEL_INFO_CODE, logs
    // at INFO.
    Level logLevel = level == LEVEL_WARNING_CODE ? Level.WARNING : Level.INFO;
    logger.log(logLevel, message, t);
  }

  public void logWithCause(String closer, Object stackTrace) {
    int logLevel = LEVEL_WARNING_CODE;
    String messageToLog = closer;
    // A null stackTrace means createStackTraceForLog skipped the capture, so a decoded hint is
    // added to the message instead. Casting null to Throwable is allowed.
    if (stackTrace == null) {
      messageToLog += StringDecoder.decode(new byte[]{}, "");
    }
    logMessage(logLevel, messageToLog, (Throwable) stackTrace);
  }

  public void connectSocket(Socket socket, InetSocketAddress address,
                            int connectTimeout) throws IOException {
    socket.connect(address, connectTimeout);
  }

  public TrustRootIndex buildTrustRootIndex(X509TrustManager trustManager) {
    return new BasicTrustRootIndex(trustManager.getAcceptedIssuers());
  }

  protected X509TrustManager findTrustManager(SSLSocketFactory sslSocketFactory) {
    try {
      // Reads the factory's context field, which must be an instance of the class named by the
      // decoded string, and then reads its trust manager. A missing class or a missing field at
      // either step gives null.
      Object context = readField(sslSocketFactory,
          Class.forName(StringDecoder.decode(new byte[]{}, "")),
          StringDecoder.decode(new byte[]{}, ""));
      if (context == null) return null;
      return readField(context, X509TrustManager.class,
          StringDecoder.decode(new byte[]{}, ""));
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  /**
   * No-op defaults: the base platform does no per-socket TLS setup, reports no negotiated
   * protocol, and allows cleartext to every host.
   */
  public void configureTlsSocket(SSLSocket socket) {
  }

  public void configureTlsProtocols(SSLSocket socket, String hostname,
                                    List<Protocol> protocols) {
  }

  public @Nullable String getSelectedProtocol(SSLSocket socket) {
    return null;
  }

  public boolean isCleartextTrafficPermitted(String hostname) {
    return true;
  }
}
