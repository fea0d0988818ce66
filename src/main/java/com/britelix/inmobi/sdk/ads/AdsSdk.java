/*
 * Static entry point that brings up the ad SDK and its helper services in a fixed order. init
 * stores the application, refreshes AdConfig2 and passes its token and app id to initWithKeys.
 * initWithKeys runs at most once per process and sets, in order, the user id, the facade, Adjust,
 * the logging policy, publishing, events and optional revenue tracking. It then starts the
 * singleton services, logs startup and finishes with billing. The initialized flag and the single
 * AdDataStore are the shared state.
 */
package com.britelix.inmobi.sdk.ads;

import android.app.Application;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.log.LogUtils;
import com.britelix.inmobi.common.publish.PublishSdk;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.sdk.ads.gson.AdDataStore;

import java.util.HashMap;
import java.util.Map;

import app.adsession.AdSessionController;
import app.adsession.RetryScheduler;
import app.adsession.WebSocketManager;
import app.device.AppUtils;
import app.revenue.RevenueTracker;
import app.sdk.AdSdkFacade;
import ads.bridge.ElapsedClock;
import ads.bridge.EventRouter;
import ads.bridge.PurchaseManager;
import ads.bridge.RemoteConfigManager;
import analytics.EventTracker;
import codec.StringDecoder;
import core.CoreService;
import events.EventManager;
import policy.LoggingPolicy;
import settings.AdConfig2;

public class AdsSdk {

    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    private static final AdDataStore dataStore = new AdDataStore();

    /**
     * Set on the first initWithKeys call and never reset, so every later call returns at once.
     */
    private static boolean initialized = false;

    /**
     * Runs late in initWithKeys, after the facade, Adjust, publishing and event setup are done.
     */
    private static void startServices() {
        CoreService.getInstance().start();
        ElapsedClock.getInstance().start();
        WebSocketManager.getInstance().start();
        AdSessionController.getInstance().start();
        RetryScheduler.getInstance().start();
        EventRouter.getInstance().start();
        PurchaseManager.getInstance().start();
        RemoteConfigManager.getInstance().start();
    }

    private static void applyUserId() {
        AdDataStore.setUserId(AdConfig2.getInstance().getUserId(), false);
    }

    private static void applyLoggingPolicy() {
        // This only turns logging off; when the policy allows logging, EventLog keeps the state it
        // already had.
        if (LoggingPolicy.getInstance().isLoggingDisabled()) {
            EventLog.setEnabled(false);
        }
    }

    /**
     * The event log is initialized before the application object is handed to the facade.
     */
    private static void initFacade(Application application) {
        AdSdkFacade.getInstance().initEventLog(application);
        AdSdkFacade.getInstance().initApplication(application);
    }

    private static void initAdjust(Application application, String adjustAppToken) {
        // The listener is registered before AdjustSdk.init, so it is in place once Adjust starts;
        // each attribution change clears the facade cache.
        AdjustSdk.setAttributionListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                AdSdkFacade.getInstance().clearCache();
            }
        });
        AdjustSdk.init(application, adjustAppToken);
    }

    public static void init(Application application, boolean debug) {
        // The context is stored before any other step runs.
        AdsContextHolder.setContext(application);
        // The config is refreshed first so that getToken and getAppId return current values.
        AdConfig2.getInstance().refreshConfig();
        initWithKeys(application, debug, AdConfig2.getInstance().getToken(), AdConfig2.getInstance().getAppId());
    }

    public static void initWithKeys(Application application, boolean debug, String publishAppId, String adjustAppToken) {
        // Only the first call initializes the SDK
        if (initialized) {
            return;
        }
        // The flag is set before any work, so if a later step throws, a repeated call still
        // returns early instead of retrying.
        initialized = true;
        EventLog.setDebug(debug);
        String userInfo = StringDecoder.decode(new byte[]{}, "") + AdConfig2.getInstance().getUserId()
                + StringDecoder.decode(new byte[]{}, "")
                + StringDecoder.decode(new byte[]{}, "");
        applyUserId();
        initFacade(application);
        initAdjust(application, adjustAppToken);
        applyLoggingPolicy();
        // The same BidReporter.isEnabled result is given to PublishSdk and also decides whether
        // revenue tracking runs below.
        PublishSdk.init(application, publishAppId, BidReporter.isEnabled());
        EventManager.getInstance().init(application);
        EventTracker.getInstance().enableDebugLogging();
        // Revenue setup, the push token fetch and first-launch tracking happen only when bid
        // reporting is enabled.
        if (BidReporter.isEnabled()) {
            RevenueTracker.getInstance().init();
            RevenueTracker.getInstance().fetchPushToken();
            AdSdkFacade.getInstance().trackFirstLaunch();
        }
        startServices();
        // The message joins a decoded prefix with a metadata string that AppUtils reads for this
        // application.
        LogUtils.log(logTag,
                StringDecoder.decode(new byte[]{}, "")
                + AppUtils.getMetaDataString(application,
                StringDecoder.decode(new byte[]{}, "")));
        logSdkInit();
        initBilling(application);
    }

    /**
     * Returns the one instance created when the class loaded; every caller shares it.
     */
    public static AdDataStore getDataStore() {
        return dataStore;
    }

    /**
     * Runs after startServices, so PurchaseManager has already started when onBillingReady is
     * called.
     */
    private static void initBilling(Application application) {
        BillingSdk.init(application);
        PurchaseManager.getInstance().onBillingReady();
    }

    private static void logSdkInit() {
        // Two decoded key-value pairs go into a single startup event.
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        params.put(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
        EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), params);
    }
}
