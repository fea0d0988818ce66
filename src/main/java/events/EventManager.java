/*
 * Every call here is a thin hand-off, and init must run first: it stores the context and wires one
 * forwarder into each ad manager before any of them loads. Each config setter has the data store
 * map its JSON onto an AdResponse section. toArray then turns each Java list back into a JSONArray
 * for the reader that takes one. A failure in a setter is printed and swallowed, so a bad section
 * never stops the next setter from running. The overloads without an Activity take the current one
 * from AdsContextHolder.
 */
package events;

import android.app.Activity;
import android.app.Application;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import ads.session.AdEventForwarder;
import app.ads.AdCache;
import app.ads.AdPreloader;
import app.ads.BiddingManager;
import app.ads.WaterfallManager;
import app.ads4.AdManager;
import app.ads4.AdManager2;
import app.ads4.AdWaterfall;
import app.model.AdResponse;
import app.platform.PlatformBridge;
import app.revenue.RevenueTracker;
import codec.StringDecoder;
import stats.ShowStats;

/**
 * The ad facade. The game's ad calls (SdkBridge, AdLauncher), the SDK's start (AdsSdk) and the
 * server's ad config (RemoteConfig) go to the ad managers: the full-screen ads by placement, the
 * session (app-open) ad and the position banner to AdManager2 (its default manager loads), the
 * self-promotion popups to PlatformBridge. Each full-screen show handed to them is written to
 * ShowStats. The ad config's other sections go, list by list, to the waterfalls and bidding
 * batches whose items have their shape. What the game sets about itself (tag, label, flags, interval) goes to the event log
 * as user properties.
 */
public class EventManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final EventManager instance = new EventManager();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return instance;
    }

    /**
     * AdManager2 builds its default ads on the app's context, so the context comes first; the
     * ad managers' events then go to the game.
     */
    public void init(Application application) {
        AdsContextHolder.setContext(application);
        // A single forwarder takes all four listener roles, so every manager's events reach the
        // game through the same object.
        AdEventForwarder forwarder = new AdEventForwarder();
        AdManager2.getInstance().setListener(forwarder);
        AdManager2.getInstance().setOuterListener(forwarder);
        AdManager2.getInstance().setFirstListener(forwarder);
        PlatformBridge.getInstance().setListener(forwarder);
    }

    public void setRange(String json) {
        // The raw JSON goes on unparsed; AdManager2 reads it.
        AdManager2.getInstance().updateEnabled(json);
    }

    /** The ad lists by kind: {kind: [ad, ...], ...}. */
    public void setEntries(String json) {
        // A failure stops the loop, so the kinds read before it stay loaded and the rest are
        // skipped.
        try {
            JSONObject lists = new JSONObject(json);
            Iterator<String> kinds = lists.keys();
            while (kinds.hasNext()) {
                String kind = kinds.next();
                // optJSONArray gives null when a kind's value is not an array, e.g.
                // {"a":[...],"b":5} passes null for b, and that null goes on unchecked.
                AdManager2.getInstance().loadAdsFromJson(lists.optJSONArray(kind), kind);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The video waterfall's list (each item a text and three numbers) and the video bidding batch. */
    public void setGroup(String json) {
        try {
            // A list missing from the JSON stays null in the section and reaches its reader as
            // null through toArray.
            AdResponse.Group group = AdsSdk.getDataStore().fromJson(json, AdResponse.Group.class);
            AdWaterfall.getInstance().parseSecondaryJson(toArray(group.items));
            AdPreloader.getInstance().parseAds(toArray(group.amounts));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The rewarded and Ad waterfalls' lists (each item a text and two numbers), the rewarded-video
     * slots and the rewarded bidding batch. The section may come as a map of lists by name.
     */
    public void setBundle(String json) {
        try {
            // The readers run in this order; if one throws, the later ones are not called.
            AdResponse.Bundle2 bundle = AdsSdk.getDataStore().fromJson(json, AdResponse.Bundle2.class);
            AdWaterfall.getInstance().parsePrimaryJson(toArray(bundle.primary));
            AdWaterfall.getInstance().parseTertiaryJson(toArray(bundle.secondary));
            // Fully qualified because the imported AdManager is app.ads4.AdManager, a different
            // class.
            ads.AdManager.getInstance().parseAds(toArray(bundle.slots));
            AdCache.getInstance().parseAdList(toArray(bundle.amounts));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRules(String json) {
    }

    /** The fallback task waterfalls, rewarded and Ad (each item a text and two numbers), and the Ad bidding batch. */
    public void setPlacements(String json) {
        try {
            AdResponse.Placements placements = AdsSdk.getDataStore().fromJson(json, AdResponse.Placements.class);
            // This is app.ads.AdManager2, not the imported app.ads4.AdManager2 that the show paths
            // use.
            app.ads.AdManager2.getInstance().loadFromJson(toArray(placements.primary));
            WaterfallManager.getInstance().loadAds(toArray(placements.secondary));
            BiddingManager.getInstance().parseAds(toArray(placements.amounts));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The revenue thresholds: an object of numbers. */
    public void setSettings(String json) {
        // The raw JSON goes on as is; RevenueTracker reads the numbers.
        RevenueTracker.getInstance().setConfig(json);
    }

    public void setCampaigns(String json) {
    }

    /** A list of a section as the JSON array its reader takes; null when the section has none. */
    private static JSONArray toArray(List<?> items) throws JSONException {
        // Round-trips through JSON text, e.g. a two-item list becomes a two-element JSONArray with
        // the same field names the data store writes.
        return items == null ? null : new JSONArray(AdsSdk.getDataStore().toJson(items));
    }

    public boolean isEnabled() {
        return AdManager2.getInstance().isEnabled();
    }

    public boolean isReady() {
        // The session ad counts as ready when AdManager2 holds a native ad.
        return AdManager2.getInstance().hasNative();
    }

    public boolean canStart() {
        // The session may start only when AdManager2 says a banner can load.
        return AdManager2.getInstance().canLoadBanner();
    }

    public void startSession() {
        // The show time is recorded before the show is asked for, so it is written even if
        // AdManager2 then shows nothing.
        ShowStats.getInstance().recordShow();
        AdManager2.getInstance().showNative();
    }

    /** The game is about to show the placement: the default manager loads its ad unless one is ready or loading. */
    public void prepare(String placement) {
        AdManager.getInstance().refreshAds();
    }

    public boolean isLoaded(String placement) {
        return AdManager2.getInstance().hasInterstitial(placement);
    }

    public void show(String placement) {
        // The current Activity may be null; it is passed on unchecked.
        show(AdsContextHolder.getCurrentActivity(), placement);
    }

    public void show(Activity activity, String placement) {
        ShowStats.getInstance().recordShow();
        AdManager2.getInstance().showInterstitial(activity, placement);
    }

    public boolean isAvailable(String placement) {
        return AdManager2.getInstance().hasBanner(placement);
    }

    public void refresh(String placement) {
        refresh(AdsContextHolder.getCurrentActivity(), placement);
    }

    /** The frequency-capped ad: the callers check the chance and the interval first. */
    public void refresh(Activity activity, String placement) {
        displayAd(activity, placement);
    }

    public void displayAd(Activity activity, String placement) {
        ShowStats.getInstance().recordShow();
        AdManager2.getInstance().showBannerAd(activity, placement);
    }

    public void displayAdAt(Activity activity, int position) {
        // Position ads do not update ShowStats, unlike the placement shows.
        AdManager2.getInstance().showFormatAd(activity, position);
    }

    public void setFrame(Activity activity, String key, int x, int y, int width, int height) {
        // The key names the popup; record, cancel and cancelTask later act on the same key.
        PlatformBridge.getInstance().load(activity, key, x, y, width, height);
    }

    public void setSessionKey(String key) {
        PlatformBridge.getInstance().init(key);
    }

    public void record(String key) {
        PlatformBridge.getInstance().show(key);
    }

    public void cancel(String key) {
        PlatformBridge.getInstance().hide(key);
    }

    public void cancelTask(String key) {
        PlatformBridge.getInstance().destroy(key);
    }

    public void setTag(String tag) {
        // The tag is stored as is under a property name that StringDecoder gives.
        EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), tag, false);
    }

    public void setLabel(String label) {
        EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), label, false);
    }

    public void setFlag(String key, boolean value) {
        // The flag's own key is the property name, and the boolean goes as the text "true" or
        // "false".
        EventLog.setUserProperty(key, String.valueOf(value), false);
    }

    public void setInterval(int value) {
        // The number goes as its decimal text, e.g. 30 becomes "30".
        EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), String.valueOf(value), false);
    }

    /** What waits in the event log is written now. */
    public void flush() {
        EventLog.pause(AdsContextHolder.getContext());
    }
}
