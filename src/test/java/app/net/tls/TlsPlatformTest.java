package app.net.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlsPlatformTest {

    final List<Protocol> protocols = Arrays.asList(Protocol.HTTP_1_0, Protocol.HTTP_2, Protocol.HTTP_1_1);

    @Test
    public void androidIsPickedAndAlpnLeavesOutHttp10() throws Exception {
        TlsPlatform platform = TlsPlatform.getInstance();
        assertTrue(platform instanceof Android10Platform);
        assertEquals(Arrays.asList("h2", "http/1.1"), TlsPlatform.toProtocolNames(protocols));
        assertEquals("\u0002h2\u0008http/1.1", new String(TlsPlatform.encodeProtocols(protocols)));
        // Robolectric's Conscrypt sockets take the SSLParameters but don't report ALPN back.
        try (SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket()) {
            platform.configureTlsProtocols(socket, "localhost", protocols);
            assertNull(platform.getSelectedProtocol(socket));
        }
    }
}
