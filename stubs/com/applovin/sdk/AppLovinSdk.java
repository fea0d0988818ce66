package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX (com.applovin, not served by any registry this
 * project reaches, and its ad server can't be reached): the SDK itself. Its
 * start-up finishes on the main thread; it keeps the user id, the mediation
 * provider and its settings. Its banners and interstitials (MaxAdView,
 * MaxInterstitialAd) are filled on every load, unless a test or a run has set
 * loadError. It mediates no other network.
 */
public class AppLovinSdk {

    public static final String VERSION = "stand-in";

    /** When set, every MAX ad load is answered with this error instead of an ad. */
    public static MaxError loadError;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private boolean initialized;
    private String userIdentifier;
    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        // Start-up ends on the next main-thread turn without any server contact, and hands back an
        // empty configuration.
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    /** The real one opens a screen of the mediated networks; the stand-in has none and logs its state. */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: initialized=" + initialized + " user=" + userIdentifier
                + " provider=" + mediationProvider + ", no mediated networks");
    }
}
