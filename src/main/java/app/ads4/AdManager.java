/*
 * Every show goes through the shared MaxInterstitialManager. Plain shows pass no listener. Watched
 * shows pass watchListener, which reports display, click and close to the AdListener and, on
 * close, whether the ad was displayed. When nothing is ready, a show request starts a load
 * instead, so a later call can succeed. initialize hands the banner container to
 * BannerAdPopupCompact.
 */
package app.ads4;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import ads.banner.BannerAdPopupCompact;
import ads.banner.MaxInterstitialManager;
import callbacks.AdListener;

/**
 * The default ad manager, which AdManager2 falls back to for each format: the MAX interstitial for
 * interstitials and for the ads watched to their end, and the second MAX banner popup for the
 * position banner.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    private AdListener adListener;
    /**
     * Reset before each watched show and set on display, so on close it tells whether this show
     * reached the screen.
     */
    private boolean displayed = false;

    /**
     * Passed only to watched shows; load and display-failure events are not reported to the
     * AdListener.
     */
    private final MaxAdListener watchListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            displayed = true;
            if (adListener != null) {
                adListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (adListener != null) {
                // Reports the display result before the hide: a show that was displayed and then
                // closed passes true, and one that closed without displaying passes false.
                adListener.onMuteChanged(displayed);
                adListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (adListener != null) {
                adListener.onAdClicked(ad);
            }
        }
    };

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void initialize(Activity activity, ViewGroup container) {
        BannerAdPopupCompact.getInstance().init(activity, container);
    }

    public boolean hasCachedAd(String placement) {
        return MaxInterstitialManager.getInstance().isAdReady(placement);
    }

    /** Shows the ready ad to be watched; its listener hears the show and, on close, whether it was watched. */
    public void showWatchedAd(Activity activity, String placement) {
        if (!hasCachedAd(placement)) {
            // Nothing is ready, so a load is requested and the listener hears nothing.
            refreshAds();
            return;
        }
        displayed = false;
        if (adListener != null) {
            // The listener is told false before the show starts; onAdHidden later reports the
            // actual result.
            adListener.onMuteChanged(false);
        }
        // watchListener replaces the previous show listener for the whole of this show.
        MaxInterstitialManager.getInstance().showAd(activity, placement, watchListener);
    }

    public void showAd(Activity activity, String placement) {
        if (hasCachedAd(placement)) {
            // No listener is passed, so this show's events reach nobody here.
            MaxInterstitialManager.getInstance().showAd(activity, placement);
        } else {
            refreshAds();
        }
    }

    /** Loads the interstitial again when none is ready or loading. */
    public void refreshAds() {
        // Uses the Activity currently in front; with none, or with no unit id, load returns
        // without creating the ad, and with an ad already ready or loading it starts nothing.
        MaxInterstitialManager.getInstance().load(AdsContextHolder.getCurrentActivity());
    }

    public void setBannerPositionFor(Activity activity, int position) {
        BannerAdPopupCompact.getInstance().show(activity, position);
    }
}
