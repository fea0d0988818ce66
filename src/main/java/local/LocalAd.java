/*
 * Adapts BigoAdManager's one interstitial to the waterfall's Ad contract. isLoaded and load both
 * ask isInterstitialReady. show installs this unit's listener before showing, so the shown ad's
 * callbacks land on this unit.
 */
package local;

import android.app.Activity;
import android.content.Context;

import app.ads.core.Ad;
import app.ads3.AdListener;
import app.ads3.BigoAdManager;

import sg.bigo.ads.api.AdError;

/**
 * A unit of app.ads.WaterfallManager's waterfall: it shows BigoAdManager's
 * interstitial and counts its impressions against the unit's caps; the shown ad's
 * events go to the listener (impression to onFailed, click to onLoaded, close to
 * onClosed). Its weight is kept for the unit.
 */
public class LocalAd extends Ad {

    /**
     * Stays -1 until setWeight is called.
     */
    private int weight = -1;

    /** BigoAdManager has one listener for all its ads: the ad's type is left open. */
    private final AdListener<Object> showListener = new AdListener<Object>() {
        @Override
        public void onAdImpression() {
            // The impression is counted against the caps before the listener hears of it, and it
            // is counted even when no listener is set.
            recordImpression();
            // Every callback checks for a listener first, so with none set the event is dropped
            // after any counting.
            if (getListener() != null) {
                getListener().onFailed(LocalAd.this);
            }
        }

        @Override
        public void onAdClicked() {
            if (getListener() != null) {
                getListener().onLoaded(LocalAd.this);
            }
        }

        @Override
        public void onAdClosed() {
            if (getListener() != null) {
                getListener().onClosed(LocalAd.this);
            }
        }

        // Rewards, loads and errors are ignored: the unit's load state is read through isLoaded,
        // not through these callbacks.
        @Override
        public void onAdRewarded() {
        }

        @Override
        public void onAdLoaded(Object ad) {
        }

        @Override
        public void onError(AdError error) {
        }

        @Override
        public void onAdError(AdError error) {
        }
    };

    /**
     * The context and adapter name go to the Ad base unchanged.
     */
    public LocalAd(Context context, String adapter) {
        super(context, adapter);
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public boolean isLoaded() {
        return BigoAdManager.getInstance().isInterstitialReady();
    }

    /** BigoAdManager starts a load when it holds no ad. */
    @Override
    public void load() {
        BigoAdManager.getInstance().isInterstitialReady();
    }

    @Override
    public void show(Activity activity, String placement) {
        // BigoAdManager holds one listener, so this replaces any listener another ad set before.
        BigoAdManager.getInstance().setListener(showListener);
        BigoAdManager.getInstance().showInterstitial();
    }
}
