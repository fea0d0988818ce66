package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin MAX (com.applovin, not served by any registry this
 * project reaches, and its ad server can't be reached): an interstitial of one
 * ad unit. A load is answered on the main thread with an ad, or with
 * AppLovinSdk.loadError when one is set. A shown ad reports displayed, then
 * hidden (closed), and is used up; showing with no ready ad reports
 * onAdDisplayFailed.
 */
public class MaxInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private MaxAdListener listener;
    private MaxAd ad;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        log("load " + adUnitId);
        handler.post(() -> {
            MaxError error = AppLovinSdk.loadError;
            if (error != null) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
                return;
            }
            // Every load is filled on the next main-thread turn with no network request, unless
            // AppLovinSdk.loadError is set; an AppLovin MAX load asks its ad server and can also
            // fail for no fill or a timeout.
            ad = new MaxAd(adUnitId);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        if (destroyed) {
            return;
        }
        log("show " + adUnitId + " placement " + placement);
        MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError(-1, "no ad of unit " + adUnitId + " is ready"));
                }
            });
            return;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
            // The hidden event follows displayed on the very next main-thread turn with nothing on
            // screen; in AppLovin MAX, onAdHidden comes only after the user closes the ad.
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdHidden(shown);
                }
            });
        });
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void log(String message) {
        if (AppLovinSdk.getInstance(context).getSettings().isVerboseLoggingEnabled()) {
            Log.v("AppLovinSdk", message);
        }
    }
}
