/*
 * Constants and static helpers for WebSocket framing: header bit masks, opcodes, payload limits,
 * close-code validation, accept-key computation and XOR masking. It cannot be instantiated, since
 * the private constructor throws.
 */
package websocket;

import okio.Buffer;
import okio.ByteString;

import codec.StringDecoder;

public final class WebSocketProtocol {
  private WebSocketProtocol() {
    throw new AssertionError(StringDecoder.decode(new byte[]{},""));
  }

  static final int FIN_FLAG = 0x80;
  static final int RSV1_FLAG = 0x40;
  static final int RSV2_FLAG = 0x20;
  static final int RSV3_FLAG = 0x10;
  static final int OPCODE_MASK = 0xf;
  static final int CONTROL_OPCODE_FLAG = 0x08;
  static final int MASK_FLAG = 0x80;
  static final int PAYLOAD_LENGTH_MASK = 0x7f;

  static final int OPCODE_CONTINUATION = 0x0;
  static final int OPCODE_TEXT = 0x1;
  static final int OPCODE_BINARY = 0x2;

  static final int OPCODE_CONTROL_CLOSE = 0x8;
  static final int OPCODE_CONTROL_PING = 0x9;
  static final int OPCODE_CONTROL_PONG = 0xa;

  static final long PAYLOAD_MAX_CONTROL = 125L;
  /**
   * 123 is the 125-byte control payload limit minus the two bytes taken by the close code.
   */
  static final long CLOSE_MESSAGE_MAX = 123L;

  static final int PAYLOAD_SHORT = 126;
  /**
   * Largest length that fits the two-byte extended length form.
   */
  static final long PAYLOAD_SHORT_MAX = 0xffffL;
  static final int PAYLOAD_LONG = 127;

  static final int CLOSE_NO_STATUS_CODE = 1005;
  static final int CLOSE_GOING_AWAY = 1001;


  /**
   * Returns null for an acceptable close code and an error message otherwise. Codes below 1000 or
   * from 5000 up are rejected, as are 1004–1006 and 1012–2999. For example, 1000 and 3000 pass,
   * while 1005 fails.
   */
  static String closeCodeMessage(int closeCode) {
    if (closeCode < 1000 || closeCode >= 5000) {
      return StringDecoder.decode(new byte[]{},"")
          + closeCode;
    } else if ((closeCode >= 1004 && closeCode <= 1006)
        || (closeCode >= 1012 && closeCode <= 2999)) {
      return StringDecoder.decode(new byte[]{},"")
          + closeCode
          + StringDecoder.decode(new byte[]{},"");
    }
    return null;
  }

  static String acceptMagic = StringDecoder.decode(new byte[]{},"");

  /**
   * The accept key is the base64 of the SHA-1 of the client key concatenated with acceptMagic.
   */
  public static String computeAcceptKey(String key) {
    return ByteString.encodeUtf8(key + acceptMagic).sha1().base64();
  }

  /**
   * XORs every byte in the cursor's segments with the repeating key. keyPosition carries across
   * segments, so byte 5 of the payload uses key[1] wherever the segment breaks fall. Applying it
   * twice restores the data, and the caller must seek the cursor to the first byte before calling.
   */
  static void toggleMask(Buffer.UnsafeCursor cursor, byte[] key) {
    int keyPosition = 0;
    int keyLength = key.length;

    do {
      byte[] buffer = cursor.data;
      int start = cursor.start;
      int end = cursor.end;
      for (int i = start; i < end; i++) {
        keyPosition %= keyLength;
        buffer[i] = (byte) (buffer[i] ^ key[keyPosition]);
        keyPosition++;
      }
    } while (cursor.next() != -1);
  }

  /**
   * Unlike the frame reader, which raises ProtocolException, this turns an invalid code into an
   * IllegalArgumentException.
   */
  static void checkCloseCode(int code) {
    String message = WebSocketProtocol.closeCodeMessage(code);
    if (message != null) {
      throw new IllegalArgumentException(message);
    }
  }
}
