/*
 * Gathers the app's calls to analytics, remote config, purchases, dialogs and activity lifecycle
 * behind one eagerly created singleton, and most methods delegate straight to another singleton.
 * The tracking methods share trackEvent, which builds a JSON payload from an event name, an
 * optional session duration and the consent flag. The duration is included only when it falls
 * within two minutes. startPlugins and stopPlugins forward resume and pause to the SDKs in the
 * same order. setAbTestGroup and setVersionCode persist a value only when it is -1 or 0.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.miterix.fyber.display.MediationSdk;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.publish.PublishSdk;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adsession.AdSessionController;
import app.device.AppUtils;
import app.device.DeviceInfo;
import app.revenue.RevenueTracker;
import settings.ConfigStore;
import settings.PlatformSettings;
import app.settings.RemoteConfig;

import ads.bridge.ElapsedClock;
import ads.bridge.PurchaseManager;
import ads.bridge.RemoteConfigManager;

import tracker.EventTracker;

import loader.AppLoader;

import codec.StringDecoder;

import org.json.JSONObject;

public class AdSdkFacade {
    /**
     * Created at class load, so getInstance needs no locking and always returns the same object.
     */
    private static final AdSdkFacade INSTANCE = new AdSdkFacade();
    private long startTime = System.currentTimeMillis();
    /**
     * Incremented by trackRetry on each call.
     */
    private int showCount = 0;

    private AdSdkFacade() {
    }

    public static AdSdkFacade getInstance() {
        return INSTANCE;
    }

    private boolean hasConsent() {
        return AdsContextHolder.isConsentGiven();
    }

    /**
     * Duration is kept only when 0 < time < 120000 ms: 90000 is included, while 150000 or the -1
     * that some callers pass is left out. The consent entry is added only when true. Exceptions
     * are caught and printed, so tracking never throws back into the caller.
     */
    private void trackEvent(String fun, long time, boolean consent) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), fun);
            if (time > 0 && time < 1000 * 60 * 2) {
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), time);
            }
            if (consent) {
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), true);
            }
            EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), jsonObject);
            // The event name is forwarded to RevenueTracker only while AdsState reports active.
            if (AdsState.isActive()) {
                RevenueTracker.getInstance().logStringEvent(fun);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DialogHelper may decide not to show anything, for example when the app is in the background.
     */
    public void showAlert(String message, boolean exitOnCancel, String pkg, String browser) {
        DialogHelper.getInstance().showDialog(message, exitOnCancel, pkg, browser);
    }

    public void trackRetry() {
        showCount++;
        // The session duration is read at call time and filtered in trackEvent.
        long time = AdsContextHolder.getSessionDuration();
        trackEvent(StringDecoder.decode(new byte[]{}, ""), time, hasConsent());
    }

    public void fetchConfig() {
        RemoteConfigManager.getInstance().fetchConfig();
    }

    public void setSegments(List<Integer> segs) {
        RemoteConfigManager.getInstance().fetchItems(segs);
    }

    public void setUserTag(String eid) {
        RemoteConfigManager.getInstance().onDataReady(eid);
    }

    public void setChannel(String channel) {
        RemoteConfigManager.getInstance().onRefresh(channel);
    }

    /**
     * Only -1 and 0 are ever stored; any other group is ignored. The stored value defaults to 0
     * when absent, so passing 0 first writes nothing, while passing -1 writes.
     */
    public void setAbTestGroup(int grp) {
        if (-1 == grp || 0 == grp) {
            int ab = AppUtils.getIntPref(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), 0);
            if (ab != grp) {
                AppUtils.saveInt(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), grp);
            }
        }
    }

    public void refreshAds() {
        AdSessionController.getInstance().notifyAdSettings();
    }

    public boolean isEnabled() {
        return ConfigStore.getInstance().isEnabled();
    }

    /**
     * Always returns false.
     */
    public boolean isSupported() {
        return false;
    }

    public String getStringConfig(){
        return ConfigStore.getInstance().getString();
    }

    public float getFloatConfig(){
        return ConfigStore.getInstance().getFloat();
    }

    public void consumePurchase(String purchaseToken) {
        PurchaseManager.getInstance().consumeOnce(purchaseToken);
    }

    public boolean isLoggedIn() {
        return PurchaseManager.getInstance().isReady();
    }

    public String getLocale() {
        return PlatformSettings.getInstance().getLocale();
    }

    public String getAppVersion() {
        return PlatformSettings.getInstance().getAppVersion();
    }

    public float getRatio() {
        return RemoteConfig.getInstance().getWeight();
    }

    public void clearCache() {
        ConfigStore.getInstance().clear();
    }

    /**
     * The label is always put, while the category is added only when it is neither null nor empty,
     * as TextUtils.isEmpty checks both.
     */
    public void logCustomEvent(int id, String label, String cate) {
        Map<String, String> map = new HashMap();
        map.put(StringDecoder.decode(new byte[]{}, ""), label);
        if (!TextUtils.isEmpty(cate)) {
            map.put(StringDecoder.decode(new byte[]{}, ""), cate);
        }
        sendMetric(id, map);
    }


    public void startPurchase(Activity activity, String productId, String conversionValue) {
        PurchaseManager.getInstance().startPurchase(activity, productId, conversionValue);
    }

    public void trackFirstLaunch() {
        // Passing -1 keeps the duration out of the payload.
        trackEvent(StringDecoder.decode(new byte[]{}, ""), -1, hasConsent());
    }

    public void trackAppOpen() {
        long time = AdsContextHolder.getSessionDuration();
        trackEvent(StringDecoder.decode(new byte[]{}, ""), time, hasConsent());
    }


    public void initEventLog(Application app) {
        EventLog.init(app, StringDecoder.decode(new byte[]{}, ""));
    }

    public void trackError() {
        trackEvent(StringDecoder.decode(new byte[]{}, ""), -1, hasConsent());
    }

    public void trackPageView() {
        long time = AdsContextHolder.getSessionDuration();
        trackEvent(StringDecoder.decode(new byte[]{}, ""), time, hasConsent());
    }

    public void trackScreenView() {
        long time = AdsContextHolder.getSessionDuration();
        trackEvent(StringDecoder.decode(new byte[]{}, ""), time, hasConsent());
    }

    public void trackSessionEvent() {
        long time = AdsContextHolder.getSessionDuration();
        trackEvent(StringDecoder.decode(new byte[]{}, ""), time, hasConsent());
    }

    /**
     * Logs event id 6, then resumes each SDK in turn; stopPlugins pauses the same SDKs in the same
     * order and logs id 7.
     */
    public void startPlugins(Activity activity) {
        EventTracker.getInstance().logEvent(6, null);
        PublishSdk.onResume(activity);
        AdjustSdk.onResume();
        MediationSdk.resumeSdks(activity);
        PurchaseManager.getInstance().onActivityResume(activity);
    }

    public void stopPlugins(Activity activity) {
        EventTracker.getInstance().logEvent(7, null);
        PublishSdk.onPause(activity);
        AdjustSdk.onPause();
        MediationSdk.pauseSdks(activity);
        PurchaseManager.getInstance().onActivityPause(activity);
    }

    public void trackPause() {
        trackEvent(StringDecoder.decode(new byte[]{}, ""), -1, hasConsent());
    }

    public void reportStatus() {
        // Reports event id 4 with the device's current connectivity state.
        EventTracker.getInstance().logEvent(4, DeviceInfo.isConnected(AdsContextHolder.getContext()));
    }

    /*
    * 自定义埋点
    * */
    public void sendMetric(int id, Map<String, String> map) {
        // Sends the id with its key/value map, whereas logMetric sends a single text value.
        RemoteConfigManager.getInstance().requestWithParams(id, map);
    }
    public void startBilling(Activity activity) {
        BillingSdk.start(activity);
    }

    public void initApplication(Application application) {
        AppLoader.getInstance().init(application);
    }

    public void trackResume() {
        trackEvent(StringDecoder.decode(new byte[]{}, ""), -1, hasConsent());
    }

    public void startPurchase(String productId, String conversionValue) {
        // Uses whichever activity AdsContextHolder currently holds as the purchase host.
        Activity activity = AdsContextHolder.getCurrentActivity();
        startPurchase(activity, productId, conversionValue);
    }



    public boolean hasFeature(String fun) {
        return RemoteConfig.getInstance().isFlagSet(fun);
    }

    public boolean getBooleanConfig(String key, boolean defaultValue) {
        return RemoteConfig.getInstance().getFlag(key, defaultValue);
    }

    public float getFloatPreference(String prefKey, float defaultValue) {
        return RemoteConfig.getInstance().getFloat(prefKey, defaultValue);
    }

    public String getStringPreference(String prefKey, String defaultValue) {
        return RemoteConfig.getInstance().getString(prefKey, defaultValue);
    }

    public long getElapsedTime() {
        return ElapsedClock.getInstance().elapsedTime();
    }

    /**
     * When the ad session is idle or stopped, loading is started before the event log is paused.
     */
    public void onAppPause(Context ctx) {
        if (AdSessionController.getInstance().isIdleOrStopped()) {
            AdSessionController.getInstance().startLoading();
        }
        EventLog.pause(ctx);
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {

    }

    public void onStart(){

    }

    public void onStop(){

    }

    public void startPurchase(String productId){
        // Passes an empty conversion value.
        startPurchase(productId, "");
    }

    /**
     * Same rule as setAbTestGroup: only -1 or 0 are saved, and only when they differ from the
     * stored value, which defaults to 0.
     */
    public void setVersionCode(int code){
        if (-1 == code || 0 == code) {
            int va = AppUtils.getIntPref(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), 0);
            if (va != code) {
                AppUtils.saveInt(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), code);
            }
        }
    }

    public void logMetric(int id, String cate) {
        RemoteConfigManager.getInstance().requestWithText(id, cate);
    }
}
