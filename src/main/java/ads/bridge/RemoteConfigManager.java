/*
 * Every entry point ends in fetchConfig. It reads the stored settings JSON and, only if that
 * parses into a response with data, pushes it to RemoteConfig, SettingsState and
 * AdSessionController in that order. Missing or unparseable settings leave all of them untouched.
 * The metric methods are independent of the settings and log straight to EventLog, under a name
 * made of a common prefix followed by the numeric id.
 */
package ads.bridge;

import android.text.TextUtils;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adsession.AdSessionController;
import app.device.AppUtils;
import app.model3.SettingsResponse;
import app.settings.RemoteConfig;
import app.settings.SettingsState;
import codec.StringDecoder;

/**
 * The SDK's remote settings and custom metrics. The settings server can't be had (the code names
 * no address), so the settings are read from where the app keeps their JSON (an encoded pref of
 * AppUtils): fetchConfig turns it into a SettingsResponse through the data store and feeds
 * RemoteConfig (which keeps a copy for the next start's early readers) and SettingsState, then
 * announces the new ad settings. The request's parameters (segments, user tag, channel) are kept,
 * and a change fetches again. Custom metrics go to the event log.
 */
public class RemoteConfigManager {

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    private static final String SETTINGS_KEY = StringDecoder.decode(new byte[]{}, "");
    private static final String METRIC_EVENT = StringDecoder.decode(new byte[]{}, "");

    private boolean started;
    /**
     * Guarded by its own monitor in fetchItems; userTag and channel are assigned without locking.
     */
    private final List<Integer> segments = new ArrayList<>();
    private String userTag = "";
    private String channel = "";

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    /** Starts with the settings the app keeps. */
    public void start() {
        started = true;
        fetchConfig();
    }

    public void fetchConfig() {
        // The empty default makes a missing pref end the fetch at the next check.
        String json = AppUtils.getEncryptedString(AdsContextHolder.getContext(), SETTINGS_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        SettingsResponse response = AdsSdk.getDataStore().fromJson(json, SettingsResponse.class);
        // A null parse result or a null data payload ends the fetch before anything is saved.
        if (response == null || response.data == null) {
            return;
        }
        // The raw JSON is saved alongside applying the parsed form, so the stored copy matches
        // what is in effect.
        RemoteConfig.getInstance().saveSettings(json);
        RemoteConfig.getInstance().applySettings(response);
        SettingsState.getInstance().storeData(response.data);
        // Notification comes last, after RemoteConfig and SettingsState both hold the new data.
        AdSessionController.getInstance().notifyAdSettings();
    }

    public void fetchItems(List<Integer> segments) {
        // Replaces the whole list, and a null argument just clears it; the elements are copied, so
        // later changes to the caller's list don't reach this one.
        synchronized (this.segments) {
            this.segments.clear();
            if (segments != null) {
                this.segments.addAll(segments);
            }
        }
        fetchConfig();
    }

    public void onDataReady(String userTag) {
        this.userTag = userTag;
        fetchConfig();
    }

    public void onRefresh(String channel) {
        this.channel = channel;
        fetchConfig();
    }

    public void requestWithParams(int id, Map<String, String> params) {
        // Id 7 logs under the prefix followed by 7. A null map becomes an empty one, and otherwise
        // the params are copied into a new map of Object values.
        EventLog.logEvent(METRIC_EVENT + id, params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params));
    }

    public void requestWithText(int id, String text) {
        // Same naming as requestWithParams, with free text instead of a map and the flag passed as
        // false.
        EventLog.logEvent(METRIC_EVENT + id, text, false);
    }
}
