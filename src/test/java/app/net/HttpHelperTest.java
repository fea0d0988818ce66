/*
 * Exercises HttpHelper's blocking and asynchronous calls against a local JDK HttpServer, which is
 * started on a free port before each test and stopped after it. The server echoes method, path and
 * body, so each assertion reads directly which request arrived. A failing status or an unreachable
 * port leaves the blocking helpers returning null.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    HttpServer server;
    String base;

    /** A server on 127.0.0.1 that answers "METHOD path body"; /fail answers 500. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            // The declared length is the answer's byte count, written in full below; /fail sends
            // the same echo with status 500.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPost() {
        assertEquals("GET /page ", HttpHelper.fetchBody(base + "/page"));
        assertEquals("POST /form a=1", HttpHelper.postForm(base + "/form", "a=1"));
        // The 500 answer gives null even though it has a body.
        assertNull(HttpHelper.postForm(base + "/fail", "a=1"));
        // Nothing listens on loopback port 1, so the connection fails and the fetch returns null.
        assertNull(HttpHelper.fetchBody("http://127.0.0.1:1/closed"));
    }

    @Test
    public void asyncCallsAnswerTheCallback() throws Exception {
        // One slot per call; poll waits up to 10 seconds for the callback thread to add its
        // answer.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        Callback callback = new Callback() {
            @Override public void onFailure(Call call, IOException e) { answers.add("failed"); }
            @Override public void onResponse(Call call, Response response) throws IOException {
                answers.add(response.body().string());
            }
        };
        HttpHelper.getAsync(base + "/a", callback);
        assertEquals("GET /a ", answers.poll(10, TimeUnit.SECONDS));
        HttpHelper.postEmptyAsync(base + "/b", callback);
        // An empty POST arrives with an empty body, which leaves the trailing space in the echo.
        assertEquals("POST /b ", answers.poll(10, TimeUnit.SECONDS));
    }
}
