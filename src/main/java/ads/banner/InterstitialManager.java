package ads.banner;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** Shows interstitials by placement through the MAX interstitial and tells its listener of each show. */
public class InterstitialManager {

    private static final InterstitialManager instance = new InterstitialManager();

    private BannerEventListener listener;

    private final MaxAdListener showListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            if (listener != null) {
                listener.onAdLoaded(ad.getAdUnitId());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (listener != null) {
                listener.onAdDisplayed(ad.getAdUnitId());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad.getAdUnitId());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (listener != null) {
                listener.onAdHidden(ad.getAdUnitId());
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (listener != null) {
                listener.onAdClicked(ad.getAdUnitId());
            }
        }
    };

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        return instance;
    }

    public void setListener(BannerEventListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady(String placement) {
        return MaxInterstitialManager.getInstance().isAdReady(placement);
    }

    public void showAd(Activity activity, String placement) {
        MaxInterstitialManager.getInstance().showAd(activity, placement, showListener);
    }
}
