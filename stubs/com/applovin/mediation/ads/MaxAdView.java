package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin MAX (com.applovin, not served by any registry this
 * project reaches, and its ad server can't be reached): a banner view of one
 * ad unit. A load is answered on the main thread with an ad, or with
 * AppLovinSdk.loadError when one is set. A loaded banner shows a plain
 * placeholder (the word "Ad" on a solid blue), reports displayed once it is on
 * a window, and reports a click when the view is clicked.
 */
public class MaxAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setOnClickListener(view -> {
            if (ad != null && listener != null) {
                listener.onAdClicked(ad);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads once per call; MAX banners refresh themselves after a load by default, which this view
     * never does.
     */
    public void loadAd() {
        if (destroyed) {
            return;
        }
        if (AppLovinSdk.getInstance(getContext()).getSettings().isVerboseLoggingEnabled()) {
            Log.v("AppLovinSdk", "load banner " + adUnitId);
        }
        handler.post(() -> {
            MaxError error = AppLovinSdk.loadError;
            if (error != null) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
                return;
            }
            ad = new MaxAd(adUnitId);
            displayed = false;
            showPlaceholder();
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            reportDisplayed();
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ad = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    private void reportDisplayed() {
        if (ad != null && !displayed && isAttachedToWindow()) {
            displayed = true;
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
        }
    }

    private void showPlaceholder() {
        removeAllViews();
        setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x8A));
        TextView text = new TextView(getContext());
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
