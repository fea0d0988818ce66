/*
 * A response whose payload SettingsData groups a timeout, a token, endpoints, branding, layout,
 * free-form extras, limits and an AdResponse.Config. Endpoints can also be filled from a
 * JSONObject through parse, which gives each JsonHelper getter the field's current value and
 * stores the result back. Layout starts at one column and two rows.
 */
package app.model3;

import app.device.JsonHelper;

import app.model.AdResponse;

import api.BaseResponse;

import codec.StringDecoder;

import java.util.Map;

import org.json.JSONObject;

public class SettingsResponse extends BaseResponse<SettingsResponse.SettingsData> {

    public static class SettingsData {

        @s0.d("")
        public long timeout;

        @s0.d("")
        public String token;

        @s0.d("")
        public Endpoints endpoints;

        @s0.d("")
        public Branding branding;

        @s0.d("")
        public Layout layout;

        /**
         * The values stay untyped Objects, so readers must cast each entry.
         */
        @s0.d("")
        public Map<String, Object> extras;

        @s0.d("")
        public Limits limits;

        /**
         * Explicitly null until the response sets it.
         */
        @s0.d("")
        public AdResponse.Config adConfig = null;
    }

    public static class Session {

        @s0.d("")
        public long timeout;

        @s0.d("")
        public String region;
    }

    public class Endpoints {

        @s0.d("")
        public String endpointUrl;

        @s0.d("")
        public String trackingUrl;

        /**
         * Session is static nested, unlike Endpoints, so it needs no enclosing instance.
         */
        @s0.d("")
        public Session session;

        /**
         * Starts as false, and parse passes this value to JsonHelper.getBoolean as its fallback.
         */
        @s0.d("")
        public boolean enabled = false;

        public Endpoints() {
        }

        public void parse(Endpoints adConfig, JSONObject json) {
            // A null json leaves every field as it was.
            if (json != null) {
                try {
                    this.enabled = JsonHelper.getBoolean(json, StringDecoder.decode(new byte[]{}, ""), this.enabled);
                    this.endpointUrl = JsonHelper.getString(json, StringDecoder.decode(new byte[]{}, ""), this.endpointUrl);
                    this.trackingUrl = JsonHelper.getString(json, StringDecoder.decode(new byte[]{}, ""), this.trackingUrl);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    public class Branding {

        @s0.d("")
        public String logoUrl;

        public Branding() {
        }
    }

    public static class Layout {

        @s0.d("")
        public String title;

        @s0.d("")
        public String subtitle;

        /**
         * Defaults of 1 column and 2 rows stay in place when the response does not set these
         * fields.
         */
        @s0.d("")
        public int columns = 1;

        @s0.d("")
        public int rows = 2;

        public Layout() {
        }
    }

    public class Limits {

        @s0.d("")
        public int maxRetries;

        public Limits() {
        }
    }
}
