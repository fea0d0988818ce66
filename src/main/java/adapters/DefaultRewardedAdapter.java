/*
 * Readiness and loading depend on app.ads4.AdManager's cache, while the show itself goes through
 * MaxInterstitialManager. Both use the placement returned by the same StringDecoder.decode call.
 * Because load() shows the ad, a caller that treats onLoaded as "ready to show" finds the ad
 * already on screen. The listener forwards display as onShown plus an impression, and click as
 * onClicked.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import ads.banner.MaxInterstitialManager;
import app.ads.core.NativeAd;
import app.ads4.AdManager;
import codec.StringDecoder;

/**
 * The default no-placement ad: load() shows the default manager's MAX interstitial over the
 * current Activity, or loads one when none is ready. Its listener hears onLoaded when the show
 * starts and, like RewardedAdapter's, onFailed when the ad closes or fails to show.
 */
public class DefaultRewardedAdapter extends NativeAd {

    private final MaxAdListener showListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (getListener() != null) {
                getListener().onShown(DefaultRewardedAdapter.this);
            }
            recordImpression();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (getListener() != null) {
                getListener().onFailed(DefaultRewardedAdapter.this);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (getListener() != null) {
                getListener().onFailed(DefaultRewardedAdapter.this);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (getListener() != null) {
                getListener().onClicked(DefaultRewardedAdapter.this);
            }
        }
    };

    public DefaultRewardedAdapter(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public boolean isReady() {
        // The same decode call is repeated in load() for the placement passed to showAd.
        return AdManager.getInstance().hasCachedAd(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void load() {
        Activity activity = AdsContextHolder.getCurrentActivity();
        // A missing ad and a missing Activity are handled the same way: a refresh is requested and
        // no listener event is sent, so the caller hears nothing until a later load() succeeds.
        if (!isReady() || activity == null) {
            AdManager.getInstance().refreshAds();
            return;
        }
        // onLoaded is sent before showAd is called, so the listener gets it even when the show
        // then fails and onFailed follows.
        if (getListener() != null) {
            getListener().onLoaded(this);
        }
        MaxInterstitialManager.getInstance().showAd(activity, StringDecoder.decode(new byte[]{}, ""), showListener);
    }
}
