package sg.bigo.ads.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): the settings the app
 * starts the SDK with. The stand-in keeps them; it has no server to send them to.
 */
public class AdConfig {

    private final String appId;
    private final boolean debug;
    private final Map<String, String> extras;

    private AdConfig(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
        this.extras = new HashMap<>(builder.extras);
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private final Map<String, String> extras = new HashMap<>();

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
