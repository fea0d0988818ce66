/*
 * A null array gives ""; otherwise the bytes are read as UTF-8, and malformed sequences are
 * replaced rather than thrown.
 */
package codec;

import java.nio.charset.StandardCharsets;

/**
 * The project's hidden-string accessor. The strings stay hidden: the bytes are
 * handed back as they stand, as text, and the key is not used.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
