/*
 * Each getter asks RemoteConfig only while its cached field is null, then returns the cache; the
 * boxed types let null mean "not read yet". Call clear() after the config changes, or the old
 * values keep being returned.
 */
package settings;

import app.settings.RemoteConfig;
import codec.StringDecoder;

/**
 * The facade's settings from the server config (app.settings.RemoteConfig): the debug switch, a
 * text handed on to other apps, and the chance (0 to 1) that an ad may show. Each is read once
 * and kept; clear() drops them, so the next read takes the config as it is then.
 */
public class ConfigStore {

    private static final ConfigStore INSTANCE = new ConfigStore();

    private Boolean enabled;
    private String text;
    private Float chance;

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        // Defaults to false when the config has no such flag.
        if (enabled == null) {
            enabled = RemoteConfig.getInstance().getFlag(StringDecoder.decode(new byte[]{}, ""), false);
        }
        return enabled;
    }

    public String getString() {
        if (text == null) {
            // The default "" is cached like any other text, so later calls don't read the config
            // again.
            text = RemoteConfig.getInstance().getString(StringDecoder.decode(new byte[]{}, ""), "");
        }
        return text;
    }

    /** The chance that an ad may show; every ad may when the config sets none. */
    public float getFloat() {
        if (chance == null) {
            // E.g. a config value of 0.25 gives 0.25 on this and every later call until clear().
            chance = RemoteConfig.getInstance().getFloat(StringDecoder.decode(new byte[]{}, ""), 1f);
        }
        return chance;
    }

    public void clear() {
        enabled = null;
        text = null;
        chance = null;
    }
}
