/*
 * Non-instantiable holder whose only method returns a string produced by codec.StringDecoder.
 */
package app.bridge;

public final class Strings {
    private Strings() {}

    public static String defaultValue() {
        return codec.StringDecoder.decode(new byte[]{}, "");
    }
}
