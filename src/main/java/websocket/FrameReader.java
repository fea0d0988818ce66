/*
 * Parses WebSocket frames from a buffered source and hands them to a FrameCallback.
 * processNextFrame reads one header, then either handles a control frame (ping, pong or close) or
 * reads a whole text or binary message that may span several fragments. The header fields are
 * state shared between readHeader and the handlers, so each payload read must follow its own
 * header. When the reader acts as the server, payloads arrive masked and are unmasked in place.
 * Control frames arriving between fragments are dispatched as they come, and after a close frame,
 * closed makes any further read throw IOException.
 */
package websocket;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import codec.StringDecoder;

final class FrameReader {

  /**
   * Receives decoded frames; text payloads are passed already decoded as UTF-8, and a fragmented
   * message arrives as one call.
   */
  public interface FrameCallback {
    void onPing(ByteString payload);

    void onPong(ByteString payload);

    void onClose(int code, String reason);

    void onTextMessage(String payload) throws IOException;

    void onBinaryMessage(ByteString payload) throws IOException;
  }

  final boolean isClient;
  final BufferedSource source;
  final FrameCallback callback;

  /**
   * Set once a close frame has been handled; from then on readHeader and readMessage throw.
   */
  boolean closed;

  /**
   * Overwritten by each readHeader call, so they always describe the most recently read frame.
   */
  int opcode;
  long payloadLength;
  boolean fin;
  boolean controlFrame;

  /**
   * Four-byte key, allocated only on the server side because only client-to-server frames are
   * masked; it is null for a client.
   */
  private final byte[] maskKey;

  private final Buffer.UnsafeCursor maskCursor;

  /**
   * controlBuffer holds one control payload and is drained by the handler; messageBuffer
   * accumulates data fragments until the final one.
   */
  private final Buffer controlBuffer = new Buffer();
  private final Buffer messageBuffer = new Buffer();

  FrameReader(boolean isClient, BufferedSource source, FrameCallback frameCallback) {
    if (source == null) {
      throw new NullPointerException(StringDecoder.decode(new byte[]{},""));
    }
    if (frameCallback == null) {
      throw new NullPointerException(StringDecoder.decode(new byte[]{},""));
    }
    this.isClient = isClient;
    this.source = source;
    this.callback = frameCallback;
    this.maskKey = isClient ? null : new byte[4];
    this.maskCursor = !isClient ? new Buffer.UnsafeCursor() : null;
  }

  /** Process the next protocol frame. */
  void processNextFrame() throws IOException {
    // Blocks until a frame starts; for a data frame this consumes every fragment of the message
    // before returning.
    readHeader();
    if (controlFrame) {
      handleControlFrame();
    } else {
      deliverMessage();
    }
  }

  private void readHeader() throws IOException {
    if (closed) throw new IOException(StringDecoder.decode(new byte[]{},""));

    // Disable the timeout to read the first byte of a new frame.
    long timeoutBefore = source.timeout().timeoutNanos();
    // The saved timeout is restored in the finally block even when the read fails, so the rest of
    // the header and the payload keep the configured limit.
    source.timeout().clearTimeout();

    int b0;
    try {
      b0 = source.readByte() & 0xff;
    } finally {
      source.timeout().timeout(timeoutBefore, TimeUnit.NANOSECONDS);
    }

    // For example, b0 = 0x81 gives fin true, opcode 1 (text) and no control flag; b0 = 0x89 is a
    // final ping.
    opcode = b0 & WebSocketProtocol.OPCODE_MASK;
    fin = (b0 & WebSocketProtocol.FIN_FLAG) != 0;
    controlFrame = (b0 & WebSocketProtocol.CONTROL_OPCODE_FLAG) != 0;

    // Control frames must be final frames (cannot contain continuations).
    if (controlFrame && !fin) {
      throw new ProtocolException(StringDecoder.decode(new byte[]{},""));
    }

    // All three reserved bits must be zero here; any bit that is set ends the connection with a
    // ProtocolException.
    boolean rsv1 = (b0 & WebSocketProtocol.RSV1_FLAG) != 0;
    boolean rsv2 = (b0 & WebSocketProtocol.RSV2_FLAG) != 0;
    boolean rsv3 = (b0 & WebSocketProtocol.RSV3_FLAG) != 0;
    if (rsv1 || rsv2 || rsv3) {
      throw new ProtocolException(StringDecoder.decode(new byte[]{},""));
    }

    int b1 = source.readByte() & 0xff;

    boolean masked = (b1 & WebSocketProtocol.MASK_FLAG) != 0;
    // A client must receive unmasked frames and a server masked ones, so a mask bit equal to
    // isClient is a protocol violation.
    if (masked == isClient) {
      // Masked payload happens only on the server side.
      throw new ProtocolException(isClient
          ? StringDecoder.decode(new byte[]{},"")
          : StringDecoder.decode(new byte[]{},""));
    }

    // Get frame length, optionally reading from follow-up bytes if indicated by special values.
    payloadLength = b1 & WebSocketProtocol.PAYLOAD_LENGTH_MASK;
    // A 7-bit value of 0–125 is the literal length. 126 means the next two bytes hold it, and the
    // 0xffff mask makes 0xFFFF read as 65535 rather than -1. 127 means a signed 8-byte length,
    // where a negative value means the top bit was set.
    if (payloadLength == WebSocketProtocol.PAYLOAD_SHORT) {
      payloadLength = source.readShort() & 0xffff;
    } else if (payloadLength == WebSocketProtocol.PAYLOAD_LONG) {
      payloadLength = source.readLong();
      if (payloadLength < 0) {
        throw new ProtocolException(StringDecoder.decode(new byte[]{},"")
            + Long.toHexString(payloadLength) + StringDecoder.decode(new byte[]{},""));
      }
    }

    // Control payloads are capped at 125 bytes, so they never use the 8-byte length form.
    if (controlFrame && payloadLength > WebSocketProtocol.PAYLOAD_MAX_CONTROL) {
      throw new ProtocolException(StringDecoder.decode(new byte[]{},""));
    }

    if (masked) {
      // Read the masking key as bytes so that they can be used directly to unmask the payload.
      source.readFully(maskKey);
    }
  }

  /**
   * Appends each fragment's payload to messageBuffer until a frame with fin arrives, handling
   * control frames that sit between fragments.
   */
  private void readMessage() throws IOException {
    while (true) {
      if (closed) throw new IOException(StringDecoder.decode(new byte[]{},""));

      if (payloadLength > 0) {
        source.readFully(messageBuffer, payloadLength);

        if (!isClient) {
          messageBuffer.readAndWriteUnsafe(maskCursor);
          // Unmasks only the bytes just appended. For example, with 10 bytes already buffered and
          // a 5-byte fragment, the cursor seeks to 15 - 5 = 10.
          maskCursor.seek(messageBuffer.size() - payloadLength);
          WebSocketProtocol.toggleMask(maskCursor, maskKey);
          // The cursor must be released before messageBuffer is read or written again.
          maskCursor.close();
        }
      }

      if (fin) {
        break;
      }

      // If a close frame arrives here, closed ends readControlFrames with the close opcode still
      // set, and the check below then throws.
      readControlFrames();

      // Control frames may be interleaved with a sequence of fragmented frames.
      if (opcode != WebSocketProtocol.OPCODE_CONTINUATION) {
        throw new ProtocolException(
            StringDecoder.decode(new byte[]{},"") + Integer.toHexString(opcode));
      }
    }
  }

  private void readControlFrames() throws IOException {
    // Read control frames until a data frame is available.
    while (!closed) {
      // Each header read here replaces opcode and payloadLength, which the caller relies on for
      // the next data frame.
      readHeader();
      if (!controlFrame) {
        break;
      }
      handleControlFrame();
    }
  }

  /**
   * Reads a PING, PONG, or CLOSE frame.
   */
  private void handleControlFrame() throws IOException {
    // controlBuffer starts empty because the previous control payload was fully read, so unmasking
    // from offset 0 covers exactly this frame.
    if (payloadLength > 0) {
      source.readFully(controlBuffer, payloadLength);

      if (!isClient) {
        controlBuffer.readAndWriteUnsafe(maskCursor);
        maskCursor.seek(0);
        WebSocketProtocol.toggleMask(maskCursor, maskKey);
        maskCursor.close();
      }
    }

    switch (opcode) {
      case WebSocketProtocol.OPCODE_CONTROL_PONG:
        callback.onPong(controlBuffer.readByteString());
        break;
      case WebSocketProtocol.OPCODE_CONTROL_PING:
        callback.onPing(controlBuffer.readByteString());
        break;
      case WebSocketProtocol.OPCODE_CONTROL_CLOSE:
        // An empty close payload yields code 1005 with an empty reason. One byte is invalid.
        // Otherwise the first two bytes are the big-endian code and the rest is a UTF-8 reason.
        int code = WebSocketProtocol.CLOSE_NO_STATUS_CODE;
        String reason = "";

        long bufferSize = controlBuffer.size();
        if (bufferSize == 1) {
          throw new ProtocolException(StringDecoder.decode(new byte[]{},""));
        } else if (bufferSize != 0) {
          // readShort is signed, so a code above 32767 comes out negative and is rejected by
          // closeCodeMessage as below 1000.
          code = controlBuffer.readShort();
          reason = controlBuffer.readUtf8();
          String codeExceptionMessage = WebSocketProtocol.closeCodeMessage(code);
          if (codeExceptionMessage != null) throw new ProtocolException(codeExceptionMessage);
        }
        // The callback runs before closed is set, so it sees the reader still open.
        callback.onClose(code, reason);
        closed = true;
        break;
      default:
        throw new ProtocolException(
            StringDecoder.decode(new byte[]{},"") + Integer.toHexString(opcode));
    }
  }

  private void deliverMessage() throws IOException {
    // Kept in a local because readMessage overwrites the field with continuation opcodes; the
    // first frame decides whether the message is text or binary.
    int opcode = this.opcode;
    // A message must start with text or binary, so a continuation frame with no message in
    // progress is rejected here.
    if (opcode != WebSocketProtocol.OPCODE_TEXT && opcode != WebSocketProtocol.OPCODE_BINARY) {
      throw new ProtocolException(
          StringDecoder.decode(new byte[]{},"") + Integer.toHexString(opcode));
    }

    readMessage();

    if (opcode == WebSocketProtocol.OPCODE_TEXT) {
      callback.onTextMessage(messageBuffer.readUtf8());
    } else {
      callback.onBinaryMessage(messageBuffer.readByteString());
    }
  }
}
