package rewarded;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import ads.banner.BannerEventListener;
import ads.banner.MaxInterstitialManager;
import codec.StringDecoder;

/**
 * The no-placement full-screen ad (shown when the app opens or comes back): load() shows the
 * ready MAX interstitial over the current Activity, or loads one when none is ready.
 */
public class RewardedAdManager {

    private static final RewardedAdManager instance = new RewardedAdManager();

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

    private RewardedAdManager() {
    }

    public static RewardedAdManager getInstance() {
        return instance;
    }

    public void setListener(BannerEventListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return MaxInterstitialManager.getInstance().isAdReady(StringDecoder.decode(new byte[]{}, ""));
    }

    public void load() {
        Activity activity = AdsContextHolder.getCurrentActivity();
        if (isReady() && activity != null) {
            MaxInterstitialManager.getInstance().showAd(activity, StringDecoder.decode(new byte[]{}, ""), showListener);
        } else {
            MaxInterstitialManager.getInstance().load(activity);
        }
    }
}
