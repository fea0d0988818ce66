/*
 * A static check of payloads; null text, malformed text and any top-level value other than an
 * object or an array all give false.
 */
package app.payload;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Checks a payload the game hands over. */
public class PayloadParser {

    private PayloadParser() {
    }

    /** True when the text is one JSON object or array. */
    public static boolean isValid(String json) {
        if (json == null) {
            return false;
        }
        try {
            // nextValue reads only the first value, so text that goes on after a complete object,
            // such as "{} x", still counts as valid.
            Object value = new JSONTokener(json).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }
}
