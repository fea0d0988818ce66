/*
 * Gson wrapper that turns objects into JSON text and back, plus a static user id shared by every
 * instance.
 */
package com.britelix.inmobi.sdk.ads.gson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** The SDK's JSON helper around Gson (AdsSdk.getDataStore()), and the user id the SDK runs under. */
public class AdDataStore {

    private static String userId;

    private final Gson gson = new Gson();

    /** Sets the user id; one already set is kept unless replace is true. */
    public static void setUserId(String id, boolean replace) {
        // The first writer wins unless replace is true. For example, setUserId("a", false) and
        // then setUserId("b", false) leaves "a".
        if (replace || userId == null) {
            userId = id;
        }
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    /** The object the JSON text describes; null when the text is not JSON of that shape. */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
