package events;

import android.app.Activity;
import android.app.Application;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.json.JSONObject;

import java.util.Iterator;

import ads.session.AdEventForwarder;
import app.ads4.AdManager;
import app.ads4.AdManager2;
import app.platform.PlatformBridge;
import codec.StringDecoder;
import stats.ShowStats;

/**
 * The ad facade. The game's ad calls (SdkBridge, AdLauncher), the SDK's start (AdsSdk) and the
 * server's ad config (RemoteConfig) go to the ad managers: the full-screen ads by placement, the
 * session (app-open) ad and the position banner to AdManager2 (its default manager loads), the
 * self-promotion popups to PlatformBridge. Each full-screen show handed to them is written to
 * ShowStats. What the game sets about itself (tag, label, flags, interval) goes to the event log
 * as user properties.
 */
public class EventManager {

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
        AdEventForwarder forwarder = new AdEventForwarder();
        AdManager2.getInstance().setListener(forwarder);
        AdManager2.getInstance().setOuterListener(forwarder);
        AdManager2.getInstance().setFirstListener(forwarder);
        PlatformBridge.getInstance().setListener(forwarder);
    }

    public void setRange(String json) {
        AdManager2.getInstance().updateEnabled(json);
    }

    /** The ad lists by kind: {kind: [ad, ...], ...}. */
    public void setEntries(String json) {
        try {
            JSONObject lists = new JSONObject(json);
            Iterator<String> kinds = lists.keys();
            while (kinds.hasNext()) {
                String kind = kinds.next();
                AdManager2.getInstance().loadAdsFromJson(lists.optJSONArray(kind), kind);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // No ad manager of the repo reads these sections; RemoteConfig keeps them.
    public void setGroup(String json) {
    }

    public void setBundle(String json) {
    }

    public void setRules(String json) {
    }

    public void setPlacements(String json) {
    }

    public void setSettings(String json) {
    }

    public void setCampaigns(String json) {
    }

    public boolean isEnabled() {
        return AdManager2.getInstance().isEnabled();
    }

    public boolean isReady() {
        return AdManager2.getInstance().hasNative();
    }

    public boolean canStart() {
        return AdManager2.getInstance().canLoadBanner();
    }

    public void startSession() {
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
        AdManager2.getInstance().showFormatAd(activity, position);
    }

    public void setFrame(Activity activity, String key, int x, int y, int width, int height) {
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
        EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), tag, false);
    }

    public void setLabel(String label) {
        EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), label, false);
    }

    public void setFlag(String key, boolean value) {
        EventLog.setUserProperty(key, String.valueOf(value), false);
    }

    public void setInterval(int value) {
        EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), String.valueOf(value), false);
    }

    /** What waits in the event log is written now. */
    public void flush() {
        EventLog.pause(AdsContextHolder.getContext());
    }
}
