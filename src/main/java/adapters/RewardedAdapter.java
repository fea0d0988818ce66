/*
 * Exposes RewardedAdManager as a NativeAd. load and isReady delegate straight to the manager
 * singleton. A listener registered in the constructor turns its click, display and hide callbacks
 * into calls on the base class listener, and display also records an impression after onShown.
 * Load and display failures produce no listener call.
 */
package adapters;

import android.content.Context;

import ads.banner.BannerEventListener;
import app.ads.core.NativeAd;
import rewarded.RewardedAdManager;

public class RewardedAdapter extends NativeAd {
    public RewardedAdapter(Context context, String adId) {
        super(context,adId);
        registerListener();
    }

    private void registerListener() {
        RewardedAdManager.getInstance().setListener(new BannerEventListener() {
            public void onAdLoaded(String adUnitId) {
            }

            public void onAdLoadFailed(String adUnitId) {
            }

            public void onAdDisplayFailed(String adUnitId) {
            }

            public void onAdClicked(String adUnitId) {
                if (RewardedAdapter.this.getListener() != null) {
                    RewardedAdapter.this.getListener().onClicked(RewardedAdapter.this);
                }
            }

            public void onAdDisplayed(String adUnitId) {
                if (RewardedAdapter.this.getListener() != null) {
                    RewardedAdapter.this.getListener().onShown(RewardedAdapter.this);
                }
                RewardedAdapter.this.recordImpression();
            }

            // Hiding the ad is forwarded as onFailed, the only route to the listener's failure
            // callback in this adapter.
            public void onAdHidden(String adUnitId) {
                if (RewardedAdapter.this.getListener() != null) {
                    RewardedAdapter.this.getListener().onFailed(RewardedAdapter.this);
                }
            }
        });
    }

    @Override
    public void load() {
        // Neither load nor isReady passes an ad id; readiness is whatever the shared manager
        // reports.
        RewardedAdManager.getInstance().load();
    }

    @Override
    public boolean isReady() {
        return RewardedAdManager.getInstance().isReady();
    }
}
