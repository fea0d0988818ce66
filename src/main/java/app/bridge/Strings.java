package app.bridge;

public final class Strings {
    private Strings() {}

    public static String defaultValue() {
        return util.StringDecoder.decode(new byte[]{}, "");
    }
}
