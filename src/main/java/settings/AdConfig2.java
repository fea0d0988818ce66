/*
 * Holds the ad configuration in one eagerly created singleton. refreshConfig reloads an encrypted
 * stored JSON string into a string map, then resets a ConfigData record to defaults. When ads are
 * enabled and isConfigured passes, it overwrites app id, host, token and params from that map. The
 * public getters only read ConfigData, so every one returns null until refreshConfig has run.
 * saveValue and storeValue write encrypted strings into app storage through AppUtils.
 */
package settings;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.britelix.inmobi.sdk.ads.AdConstants;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;

import app.device.AppUtils;
import codec.StringDecoder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdConfig2 {
    private static final AdConfig2 INSTANCE = new AdConfig2();
    /**
     * These keys index into cache and are decoded once, when the singleton is built.
     */
    private final String keyAppId = StringDecoder.decode(new byte[]{}, "");
    private final String keyUserId = StringDecoder.decode(new byte[]{}, "");
    private final String keyToken = StringDecoder.decode(new byte[]{}, "");
    private final String keyHost = StringDecoder.decode(new byte[]{}, "");
    private final String keyRegion = StringDecoder.decode(new byte[]{}, "");

    /**
     * Replaced wholesale by loadConfig only when parsing yields a non-empty map; otherwise the
     * previous contents stay.
     */
    private Map<String, String> cache;
    private ConfigData data;

    private AdConfig2() {
        cache = new HashMap<>();
        data = new ConfigData();
    }

    private boolean isConfigured() {
        // All three must hold: a non-empty stored string, a non-empty user id entry in cache and a
        // non-empty region entry in cache.
        String v2 = AppUtils.getEncryptedString(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(v2)) {
            return false;
        } else if (TextUtils.isEmpty(cache.get(keyUserId))) {
            return false;
        } else {
            return !TextUtils.isEmpty(cache.get(keyRegion));
        }
    }

    /**
     * Returns null for empty input or when parsing throws. Otherwise it returns a map of each
     * non-empty key whose string value differs from a decoded comparison value, so an object
     * holding only such entries gives an empty map rather than null.
     */
    private Map<String, String> parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                JSONObject obj = new JSONObject(json);
                Iterator<String> iterator = obj.keys();
                Map<String, String> map = new HashMap<>();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    if (!TextUtils.isEmpty(k)) {
                        String value = obj.has(k) ? obj.getString(k) : "";
                        if (!TextUtils.equals(value, StringDecoder.decode(new byte[]{}, ""))) {
                            map.put(k, value);
                        }
                    }
                }
                return map;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private boolean isDebuggable() {
        return (AdsContextHolder.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Exceptions are printed and swallowed, leaving cache unchanged.
     */
    private void loadConfig() {
        try {
            String stored = AppUtils.getEncryptedString(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(stored)) {
                Map<String, String> cfg = parseJson(stored);
                if (cfg != null && !cfg.isEmpty()) {
                    // The whole map is swapped, so keys missing from the new data are dropped.
                    cache = cfg;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AdConfig2 getInstance() {
        return INSTANCE;
    }

    public String getRegion() {
        return data.getRegion();
    }

    public String getUserId() {
        return data.getUserId();
    }

    public void refreshConfig() {
        loadConfig();

        // Every field is reset before the stored overrides are applied, so values from an earlier
        // refresh do not carry over.
        data.setTags(AdConstants.CONFIG_VALUES);
        data.setUserId(StringDecoder.decode(new byte[]{}, ""));
        data.setRegion(StringDecoder.decode(new byte[]{}, ""));
        StringDecoder.decode(new byte[]{}, "");
        data.setAppId(StringDecoder.decode(new byte[]{}, ""));
        data.setHost(StringDecoder.decode(new byte[]{}, ""));
        data.setToken("");
        Map<String,String> map = parseJson(StringDecoder.decode(new byte[]{}, ""));
        // params is null here when the parse returns null.
        data.setParams(map);

        String val;
        if (AdsState.isEnabled() && isConfigured()) {
            StringDecoder.decode(new byte[]{}, "");
            // The cached user id entry is written to appId. The record's userId and region keep
            // the defaults set above.
            val = cache.get(keyUserId);
            if (!TextUtils.isEmpty(val)) {
                data.setAppId(val);
            }
            // Host and token are copied as they are, so a missing key sets them to null.
            data.setHost(cache.get(keyHost));
            data.setToken(cache.get(keyToken));
            // params then refers to the current cache map. A later loadConfig swaps cache for a
            // new map and leaves this reference on the old one.
            data.setParams(cache);
        }

        // The description is built only on debuggable builds.
        if (isDebuggable()) {
            String info = StringDecoder.decode(new byte[]{}, "") + data.describe();
        }
    }

    public String getToken() {
        return data.getToken();
    }

    public void saveValue(String val) {
        // Null or empty values return early, so this method cannot clear the stored string;
        // storeValue has no such check.
        if (TextUtils.isEmpty(val)) {
            return;
        }
        AppUtils.saveEncryptedString(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), val);
    }

    public String[] getTags() {
        return data.getTags();
    }

    public String getAppId() {
        return data.getAppId();
    }

    public String getHost() {
        return data.getHost();
    }

    public Map<String, String> getParams() {
        return data.getParams();
    }

    public void storeValue(String val) {
        String key = StringDecoder.decode(new byte[]{}, "");
        AppUtils.saveEncryptedString(AdsContextHolder.getContext(), key, val);
    }

    /**
     * Mutable record of the values refreshConfig computes. It is a non-static inner class, so each
     * instance belongs to an AdConfig2.
     */
    private class ConfigData {
        private String region;
        private String host;
        private String userId;
        private String[] tags;
        private Map<String, String> params;
        private String token;
        private String appId;

        public ConfigData() {
        }

        public String getRegion() {
            return region;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHost() {
            return host;
        }

        public String getToken() {
            return token;
        }

        public void setRegion(String r) {
            this.region = r;
        }

        /**
         * Concatenates every field; tags goes through Arrays.toString, so a null array prints as
         * "null".
         */
        public String describe() {
            return StringDecoder.decode(new byte[]{}, "") + appId + "" + StringDecoder.decode(new byte[]{}, "") + host + "" + StringDecoder.decode(new byte[]{}, "") + token + "" + StringDecoder.decode(new byte[]{}, "") + params + StringDecoder.decode(new byte[]{}, "") + Arrays.toString(tags) + StringDecoder.decode(new byte[]{}, "") + userId + "" + StringDecoder.decode(new byte[]{}, "") + region + "";
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String[] getTags() {
            return tags;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }
}
