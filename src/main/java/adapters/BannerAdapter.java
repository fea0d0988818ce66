/*
 * Wraps two interstitial managers behind the BannerAd base type. The constructor sets the name and
 * tracking data from decoded strings, subscribes to InterstitialManager events and restores a
 * stored reward count. The callbacks forward load, click, show and hide events to the base class
 * listener. canLoad reports ready if either manager has an ad for the placement. show prefers
 * InterstitialManager and turns to MaxInterstitialManager only when the first is not ready, yet
 * callbacks are registered only on InterstitialManager.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import ads.banner.BannerEventListener;
import ads.banner.InterstitialManager;
import ads.banner.MaxInterstitialManager;
import app.ads.core.BannerAd;
import app.device.AppUtils;
import codec.StringDecoder;

public class BannerAdapter extends BannerAd {
    public BannerAdapter(Context context, String unitId) {
        super(context, unitId);
        this.setAdName(StringDecoder.decode(new byte[]{}, ""));
        this.setTrackingData(StringDecoder.decode(new byte[]{}, ""));
        // Callbacks are registered on the InterstitialManager singleton before the reward count is
        // read.
        this.registerListener();
        // The reward count comes from an int preference keyed by getUniqueKey, defaulting to 0
        // when nothing has been saved.
        this.setRewardCount(AppUtils.getIntPref(context, this.getUniqueKey(), 0));
    }

    private void registerListener() {
        InterstitialManager.getInstance().setListener(new BannerEventListener() {
            public void onAdLoaded(String id) {
                if (BannerAdapter.this.getListener() != null) {
                    BannerAdapter.this.getListener().onLoaded(BannerAdapter.this);
                }

            }

            // Load and display failures produce no listener call.
            public void onAdLoadFailed(String id) {
            }

            public void onAdDisplayFailed(String id) {
            }

            public void onAdClicked(String id) {
                if (BannerAdapter.this.getListener() != null) {
                    BannerAdapter.this.getListener().onClicked(BannerAdapter.this);
                }

            }

            public void onAdDisplayed(String id) {
                if (BannerAdapter.this.getListener() != null) {
                    BannerAdapter.this.getListener().onShown(BannerAdapter.this);
                }

                // An impression is recorded on every displayed event, after the listener has been
                // told of onShown.
                BannerAdapter.this.recordImpression();
            }

            public void onAdHidden(String id) {
                if (BannerAdapter.this.getListener() != null) {
                    BannerAdapter.this.getListener().onClosed(BannerAdapter.this);
                }

            }
        });
    }

    @Override
    public boolean canLoad(String placement) {
        // True if either manager is ready, so this can be true when only the fallback manager
        // holds an ad.
        return InterstitialManager.getInstance().isAdReady(placement) || MaxInterstitialManager.getInstance().isAdReady(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        // The placement is stored as tracking info before deciding which manager shows the ad.
        this.setTrackingInfo(placement);
        boolean shown = true;
        if (InterstitialManager.getInstance().isAdReady(placement)) {
            InterstitialManager.getInstance().showAd(activity, placement);
        } else {
            // The listener hears onFailed(this, true) whenever the primary manager is not ready,
            // even if the fallback then shows. For example, primary not ready and fallback ready
            // gives onFailed followed by a return of true.
            if (this.getListener() != null) {
                this.getListener().onFailed(this, true);
            }

            if (MaxInterstitialManager.getInstance().isAdReady(placement)) {
                MaxInterstitialManager.getInstance().showAd(activity, placement);
            } else {
                shown = false;
            }
        }

        // False only when neither manager was ready; true means a showAd call was made.
        return shown;
    }
}
