/*
 * Checks that once Bridge.initialize has run, Bridge.instance parses a URL with port, path and
 * query and adds a lenient header line through okhttp, both coming back unchanged.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;

import okhttp3.Headers;

import org.junit.Test;

public class BridgeTest {

    @Test
    public void afterInitializeTheAccessorHandsCallsToOkhttp() throws Exception {
        Bridge.initialize();
        assertEquals("http://127.0.0.1:8080/a?b=1", Bridge.instance.getHttpUrlChecked("http://127.0.0.1:8080/a?b=1").toString());
        Headers.Builder headers = new Headers.Builder();
        Bridge.instance.addLenient(headers, "X-Test: 1");
        assertEquals("1", headers.build().get("X-Test"));
    }
}
