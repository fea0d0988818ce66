/*
 * Holds the ad configuration from a settings response, falling back lazily to a JSON copy on disk
 * when nothing has been applied. Typed getters read values from the config's extras map and return
 * the caller's default when the map or the key is absent. applySettings replaces the in-memory
 * config and pushes its sections as JSON to EventManager, AdConfig2 and the Adjust SDK;
 * saveSettings writes the raw ad-config object to the file that readConfig later parses. One
 * static instance is shared, and none of its methods synchronize.
 */
package app.settings;

import android.text.TextUtils;

import app.device.AppUtils;

import events.EventManager;

import app.model.AdResponse;

import app.model3.SettingsResponse;

import report.Reporter;

import settings.AdConfig2;

import codec.StringDecoder;

import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfig {

    private static final String tag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Stays null until applySettings supplies a config or getConfig finds one on disk; once set,
     * the file is no longer read.
     */
    private AdResponse.Config config = null;

    private String defaultValue = "";

    private static final RemoteConfig instance = new RemoteConfig();

    /**
     * A parsed config without a label is treated as absent, so this returns null and the next
     * getConfig call tries the file again.
     */
    private AdResponse.Config readConfig() {
        String json = AppUtils.readFile(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(json)) {
            AdResponse.Config stored = AdsSdk.getDataStore().fromJson(json, AdResponse.Config.class);
            if (stored != null && stored.label != null) {
                return stored;
            }
        }
        return null;
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    public float getWeight() {
        try {
            // Reads the field directly instead of going through getConfig, so this gives 0 until
            // some other call has loaded the config.
            return (config == null || config.weight == null) ? 0 : config.weight.value;
        } catch (Exception e) {
            e.printStackTrace();
            return 0F;
        }
    }

    public float getFloat(String key, float defaultValue) {
        float value;
        // getConfig is called for its lazy disk load, after which the field itself is read.
        Map<String, Object> map = (getConfig() == null || config.extras == null) ? null : config.extras;
        if (map == null || !map.containsKey(key)) {
            String str = StringDecoder.decode(new byte[]{}, "") + key;
            return defaultValue;
        }
        // Values go through toString before parsing, so both numbers and numeric strings work:
        // "1.5" gives 1.5, while "abc" falls back to the default.
        String text = map.get(key).toString();
        try {
            value = Float.parseFloat(text);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return value;
    }

    public String getToken() {
        if (getConfig() == null || getConfig().token == null) {
            // Missing config or token gives an empty string rather than null.
            return "";
        }
        return config.token.value;
    }

    public String getString(String key, String defaultValue) {
        String value;
        Map<String, Object> map = (getConfig() == null || config.extras == null) ? null : config.extras;
        if (map == null || !map.containsKey(key)) {
            value = StringDecoder.decode(new byte[]{}, "") + key;
            return defaultValue;
        }
        try {
            // A key mapped to null throws inside this try, so the default is returned.
            value = map.get(key).toString();

        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return value;
    }

    public void applySettings(SettingsResponse settingsResponse) {
        HashMap eventTokens;
        boolean isEmpty;
        // settingsResponse must not be null; a response without data leaves everything unchanged.
        SettingsResponse.SettingsData settingsData = settingsResponse.data;
        if (settingsData == null) {
            return;
        }
        AdResponse.Config config = settingsData.adConfig;
        // A response carrying no ad config keeps the current one, and the getConfig call below
        // loads the disk copy when none is held yet.
        if (config != null) {
            this.config = config;
        }

        getConfig();

        if (this.config != null && this.config.label != null) {
            try {
                eventTokens = new HashMap();
                // Each variant value is expected to be a map, from which one entry is taken under
                // the variant's key; any exception, such as a null variants map or a non-map
                // value, silently skips the Adjust update.
                for (Map.Entry entry : this.config.variants.entrySet()) {
                    eventTokens.put(entry.getKey(), ((Map) entry.getValue()).get(StringDecoder.decode(new byte[]{}, "")));
                }
                // Reporter runs only when at least one variant produced an entry.
                if (!eventTokens.isEmpty()) {
                    AdjustSdk.setCustomParams(eventTokens);
                    new Reporter().run();
                }
            } catch (Exception ignored) {
            }
        }

        // Unlike the sections below, the range is pushed whether or not the config has a label.
        if (this.config != null && this.config.range != null) {
            EventManager.getInstance().setRange(AdsSdk.getDataStore().toJson(this.config.range));
        } else {
            StringDecoder.decode(new byte[]{}, "");
        }
        if (this.config != null && this.config.label != null) {
            if (this.config.entries == null || this.config.entries.isEmpty()) {
                StringDecoder.decode(new byte[]{}, "");
            } else {
                EventManager.getInstance().setEntries(AdsSdk.getDataStore().toJson(this.config.entries));
            }
            if (this.config.map == null || this.config.map.isEmpty()) {
                StringDecoder.decode(new byte[]{}, "");
                // With an empty map an empty string is stored instead of JSON.
                AdConfig2.getInstance().storeValue("");
            } else {
                AdConfig2.getInstance().saveValue(AdsSdk.getDataStore().toJson(this.config.map));
            }
            if (this.config.group == null) {
                StringDecoder.decode(new byte[]{}, "");
            } else {
                EventManager.getInstance().setGroup(AdsSdk.getDataStore().toJson(this.config.group));
            }
            // bundle takes precedence; groups is sent through the same setBundle only when bundle
            // is null.
            if (this.config.bundle != null) {
                EventManager.getInstance().setBundle(AdsSdk.getDataStore().toJson(this.config.bundle));
            } else {
                isEmpty = this.config.groups == null || this.config.groups.isEmpty();
                if (isEmpty) {
                    StringDecoder.decode(new byte[]{}, "");
                } else {
                    EventManager.getInstance().setBundle(AdsSdk.getDataStore().toJson(this.config.groups));
                }
            }
            if (this.config.rules == null || this.config.rules.isEmpty()) {
                StringDecoder.decode(new byte[]{}, "");
            } else {
                EventManager.getInstance().setRules(AdsSdk.getDataStore().toJson(this.config.rules));
            }
            if (this.config.placements != null) {
                EventManager.getInstance().setPlacements(AdsSdk.getDataStore().toJson(this.config.placements));
            } else {
                StringDecoder.decode(new byte[]{}, "");
            }
            if (this.config.settings == null || this.config.settings.isEmpty()) {
                StringDecoder.decode(new byte[]{}, "");
            } else {
                EventManager.getInstance().setSettings(AdsSdk.getDataStore().toJson(this.config.settings));
            }
            if (this.config.campaigns == null || this.config.campaigns.isEmpty()) {
                StringDecoder.decode(new byte[]{}, "");
            } else {
                EventManager.getInstance().setCampaigns(AdsSdk.getDataStore().toJson(this.config.campaigns));
            }
        } else {
            StringDecoder.decode(new byte[]{}, "");
        }
    }

    public boolean isFlagSet(String key) {
        return getFlag(key, false);
    }

    /**
     * Traced: "TRUE" gives true (parseBoolean ignores case), "false" gives false without numeric
     * parsing, "1" or "1.0" give true, "2" gives false, and "yes" makes parseDouble throw, so the
     * catch returns defaultValue rather than false.
     */
    public boolean getFlag(String key, boolean defaultValue) {
        boolean value;
        Map<String, Object> map = (getConfig() == null || config.extras == null) ? null : config.extras;
        if (map == null || !map.containsKey(key)) {
            String str = StringDecoder.decode(new byte[]{}, "") + key;
            return defaultValue;
        }
        String text = map.get(key).toString();
        try {
            value = Boolean.parseBoolean(text);
            if (!value && !Boolean.FALSE.toString().equalsIgnoreCase(text)) {
                value = Double.parseDouble(text) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Numeric flags count as set when they equal 1
            try {
                if (Double.parseDouble(text) == 1) {
                    return true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return defaultValue;
        }
        return value;
    }

    // Falls back to the copy stored on disk when nothing has been applied yet
    public AdResponse.Config getConfig() {
        // The result can still be null when nothing has been applied and the file is missing or
        // unlabeled; each call then retries the file.
        if (config == null) {
            config = readConfig();
        }
        return config;
    }

    public void saveSettings(String json) {
        // Only when the nested object has the required key with a non-empty string is the file
        // overwritten; otherwise the previous file stays. The in-memory config is not updated, and
        // JSON errors are swallowed.
        try {
            JSONObject data = new JSONObject(json).getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            try {
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject adConfig = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    if (adConfig.has(StringDecoder.decode(new byte[]{}, "")) && !TextUtils.isEmpty(adConfig.getString(StringDecoder.decode(new byte[]{}, "")))) {
                        String adConfigJson = adConfig.toString();
                        if (!TextUtils.isEmpty(adConfigJson)) {
                            AppUtils.writeFile(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), adConfigJson, true);
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public Map<String, Object> getFlagsMap() {
        if (getConfig() == null) {
            return null;
        }
        // options is preferred over flags; null comes back when there is no config or neither map
        // is set.
        if (getConfig().options != null) {
            return getConfig().options;
        }
        AdResponse.Config config = getConfig();
        if (config.flags != null) {
            return config.flags;
        }
        return null;
    }
}
