/*
 * Feeds hand-built WebSocket frames to FrameReader from an okio Buffer and records each callback
 * as text. Fragmented text is joined, with control frames delivered in between. A server-side
 * reader unmasks data and close frames, and a client-side reader rejects a masked frame with
 * ProtocolException.
 */
package websocket;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.ByteString;

import org.junit.Test;

public class FrameReaderTest {

    final List<String> events = new ArrayList<>();

    final FrameReader.FrameCallback callback = new FrameReader.FrameCallback() {
        @Override public void onPing(ByteString payload) { events.add("ping " + payload.utf8()); }
        @Override public void onPong(ByteString payload) { events.add("pong " + payload.utf8()); }
        @Override public void onClose(int code, String reason) { events.add("close " + code + " " + reason); }
        @Override public void onTextMessage(String payload) { events.add("text " + payload); }
        @Override public void onBinaryMessage(ByteString payload) { events.add("binary " + payload.utf8()); }
    };

    /** Writes one frame; a non-null mask key masks the payload, as a client does. */
    static void frame(Buffer out, int b0, String payload, byte[] mask) {
        byte[] bytes = payload.getBytes();
        // The length goes in the low 7 bits of the second byte, so payloads must be under 126
        // bytes. The mask must hold 4 bytes, and the XOR with mask[i % 4] applies it as RFC 6455
        // does.
        out.writeByte(b0).writeByte((mask != null ? 0x80 : 0) | bytes.length);
        if (mask != null) {
            out.write(mask);
            for (int i = 0; i < bytes.length; i++) bytes[i] ^= mask[i % 4];
        }
        out.write(bytes);
    }

    @Test
    public void fragmentedTextArrivesAsTextWithControlFramesBetween() throws IOException {
        Buffer in = new Buffer();
        frame(in, 0x01, "Hel", null);          // text, not final
        frame(in, 0x89, "p", null);            // ping between the fragments
        frame(in, 0x80, "lo", null);           // final continuation
        frame(in, 0x82, "bin", null);          // binary
        frame(in, 0x8a, "q", null);            // pong
        FrameReader reader = new FrameReader(true, in, callback);
        // Three reads give four events. The first read consumes both text fragments and the ping
        // between them, reporting the ping before the joined text; then one read each handles the
        // binary and the pong.
        for (int i = 0; i < 3; i++) reader.processNextFrame();
        assertEquals(List.of("ping p", "text Hello", "binary bin", "pong q"), events);
    }

    @Test
    public void serverSideUnmasksMessagesAndClose() throws IOException {
        byte[] mask = {1, 2, 3, 4};
        Buffer in = new Buffer();
        frame(in, 0x81, "masked text", mask);
        in.writeByte(0x88).writeByte(0x80 | 5).write(mask);
        // The close payload is masked by hand with key bytes 1, 2, 3, 4, 1: 0x03 0xe8 is code
        // 1000, followed by the reason bye.
        in.write(new byte[] {(byte) (0x03 ^ 1), (byte) (0xe8 ^ 2), (byte) ('b' ^ 3), (byte) ('y' ^ 4), (byte) ('e' ^ 1)});
        FrameReader reader = new FrameReader(false, in, callback);
        reader.processNextFrame();
        reader.processNextFrame();
        assertEquals(List.of("text masked text", "close 1000 bye"), events);
    }

    @Test(expected = ProtocolException.class)
    public void clientRefusesMaskedFrames() throws IOException {
        Buffer in = new Buffer();
        frame(in, 0x81, "x", new byte[] {1, 2, 3, 4});
        new FrameReader(true, in, callback).processNextFrame();
    }
}
