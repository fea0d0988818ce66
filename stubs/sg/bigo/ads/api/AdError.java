package sg.bigo.ads.api;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): an error of a load or
 * a show, with a code and a message.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
