/*
 * Presents two ad sources, AdCache and AdManager2, as a single RewardAd. One relay listener is
 * registered on both sources. Each relay callback copies the reporting ad's tracking info into
 * this adapter, then forwards the event to the reward listener with this adapter as the ad.
 * Whether AdCache holds ads decides the source: price, availability and show all consult AdCache
 * first and use AdManager2 only when it has none.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdCache;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.ads.AdManager2;
import codec.StringDecoder;

public class InterstitialAdapter extends RewardAd {
    /**
     * Shared by both sources, so their events arrive through the same forwarding path.
     */
    RewardedAdListener relay;

    public InterstitialAdapter(Context context, String unitId) {
        super(context, unitId);
        this.relay = new RewardedAdListener() {
            public void onLoaded(RewardAd ad) {
                // Tracking info is copied before forwarding so the reward listener reads the
                // source ad's value through this adapter.
                InterstitialAdapter.this.setTrackingInfo(ad.getTrackingInfo());
                if (InterstitialAdapter.this.getRewardListener() != null) {
                    InterstitialAdapter.this.getRewardListener().onLoaded(InterstitialAdapter.this);
                }

            }

            public void onShown(RewardAd ad) {
                InterstitialAdapter.this.setTrackingInfo(ad.getTrackingInfo());
                // An impression is recorded on every shown event, from either source.
                InterstitialAdapter.this.recordImpression();
                if (InterstitialAdapter.this.getRewardListener() != null) {
                    InterstitialAdapter.this.getRewardListener().onShown(InterstitialAdapter.this);
                }

            }

            public void onRewarded(RewardAd ad) {
                InterstitialAdapter.this.setTrackingInfo(ad.getTrackingInfo());
                if (InterstitialAdapter.this.getRewardListener() != null) {
                    InterstitialAdapter.this.getRewardListener().onRewarded(InterstitialAdapter.this);
                }

            }

            public void onClosed(RewardAd ad) {
                InterstitialAdapter.this.setTrackingInfo(ad.getTrackingInfo());
                if (InterstitialAdapter.this.getRewardListener() != null) {
                    InterstitialAdapter.this.getRewardListener().onClosed(InterstitialAdapter.this);
                }

            }
        };
        this.setTrackingInfo(StringDecoder.decode(new byte[]{}, ""));
        // Registered with both sources, so events from either reach the same reward listener.
        AdManager2.getInstance().setListener(this.relay);
        AdCache.getInstance().setListener(this.relay);
    }

    @Override
    public double getPrice() {
        // With an empty cache the price is 0.0, whatever AdManager2 could offer.
        return AdCache.getInstance().hasAds() ? AdCache.getInstance().getTopScore() : 0.0D;
    }

    @Override
    public boolean isAvailable() {
        // When the cache has ads, only its readiness counts, even if AdManager2 could show.
        // Otherwise AdManager2 is asked with an empty placement.
        return AdCache.getInstance().hasAds() ? AdCache.getInstance().hasReadyAd() : AdManager2.getInstance().canShow("");
    }

    @Override
    public void show(Activity activity, String placement) {
        // The placement goes into tracking data, while relay callbacks later overwrite tracking
        // info from the source ad.
        this.setTrackingData(placement);
        // This is the same test isAvailable uses, so show picks the source availability was based
        // on, provided the cache did not change between the calls.
        if (AdCache.getInstance().hasAds()) {
            AdCache.getInstance().showAd(activity, placement);
        } else {
            AdManager2.getInstance().show(activity, placement);
        }

    }
}
