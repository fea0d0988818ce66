/*
 * Holds the app's single MAX interstitial and keeps it stocked. The ad is created lazily on the
 * first load call that has an Activity and a non-empty unit id. After that, each hidden or failed
 * display starts another load. The internal adListener alone clears the loading flag, while show
 * events go to whichever listener the latest showAd supplied. The unit id must be set before the
 * first successful load; a later change does not affect the ad already created.
 */
package ads.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * The AppLovin MAX interstitial of the ad unit that MediationSdk sets. It loads once an Activity
 * is given, loads again after each show, and passes the events of a show to the listener given
 * with that show.
 */
public class MaxInterstitialManager {

    private static final MaxInterstitialManager instance = new MaxInterstitialManager();

    /**
     * Stays empty until set, and load refuses to create the ad while it is empty.
     */
    private String adUnitId = "";
    private MaxInterstitialAd interstitialAd;
    /**
     * Stops overlapping loadAd calls: it is set before a load starts and cleared by either load
     * outcome.
     */
    private boolean loading = false;
    /**
     * Overwritten by every showAd, including with null, so events are always delivered to the
     * listener of the most recent show.
     */
    private MaxAdListener showListener;

    private final MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            loading = false;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            loading = false;
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (showListener != null) {
                showListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (showListener != null) {
                showListener.onAdDisplayFailed(ad, error);
            }
            // Starts the next load after a failed display; reload skips it if an ad is already
            // ready or loading.
            reload();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (showListener != null) {
                showListener.onAdHidden(ad);
            }
            // Starts the next load once the shown ad closes; reload checks readiness and the
            // loading flag itself.
            reload();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (showListener != null) {
                showListener.onAdClicked(ad);
            }
        }
    };

    private MaxInterstitialManager() {
    }

    public static MaxInterstitialManager getInstance() {
        return instance;
    }

    /**
     * Only stores the id: nothing is created or loaded, and an interstitial that already exists
     * keeps its old id.
     */
    public MaxInterstitialManager setAdUnitIdWithoutLoad(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /** Creates the interstitial for the activity on first use, and loads it unless it is ready or loading. */
    public void load(Activity activity) {
        if (interstitialAd == null) {
            // Returning here leaves interstitialAd null, so a later load call with a valid
            // Activity and id can still create it.
            if (activity == null || TextUtils.isEmpty(adUnitId)) {
                return;
            }
            interstitialAd = new MaxInterstitialAd(adUnitId, activity);
            interstitialAd.setListener(adListener);
        }
        // Also reached when the ad already exists, so repeated load calls are harmless.
        reload();
    }

    private void reload() {
        // Each check rules out a case with nothing to do: no ad object yet, a load in flight, or
        // an ad already waiting.
        if (interstitialAd != null && !loading && !interstitialAd.isReady()) {
            loading = true;
            interstitialAd.loadAd();
        }
    }

    public boolean isAdReady(String placement) {
        return interstitialAd != null && interstitialAd.isReady();
    }

    public void showAd(Activity activity, String placement) {
        showAd(activity, placement, null);
    }

    /** Shows the ready interstitial; the events of this show go to the given listener. */
    public void showAd(Activity activity, String placement, MaxAdListener listener) {
        // When no ad is ready, nothing is shown, the previous listener stays, and the caller is
        // not told.
        if (!isAdReady(placement)) {
            return;
        }
        // Set before showAd so that the display callback already finds this show's listener.
        showListener = listener;
        interstitialAd.showAd(placement);
    }
}
