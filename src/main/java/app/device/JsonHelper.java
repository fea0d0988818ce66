/*
 * Reads that tolerate null: a null object gives the default, and otherwise org.json's opt methods
 * give the default for a missing key or, for getBoolean, for a value that can't be read as a
 * boolean.
 */
package app.device;

import org.json.JSONObject;

/** Reads of a JSON object that fall back to a default. */
public final class JsonHelper {

    private JsonHelper() {
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        return json == null ? defaultValue : json.optString(key, defaultValue);
    }
}
