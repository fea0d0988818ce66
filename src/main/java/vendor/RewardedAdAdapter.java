/*
 * Adapts the shared MaxInterstitialManager to the RewardedVideoAd contract. Availability, loading
 * and showing all go through that singleton, and the one showListener turns its display and hide
 * callbacks into the listener's shown, rewarded and closed events. The cap, floor price and
 * segmentation setters store into the base class's reward target, price and reward name, so
 * anything that reads those base values sees the config.
 */
package vendor;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import ads.banner.MaxInterstitialManager;
import app.ads.core.RewardedVideoAd;

/**
 * One configured rewarded video of ads.AdManager's waterfall: it shows the MAX interstitial, is
 * rewarded when the shown video closes, and is priced at its floor price.
 */
public class RewardedAdAdapter extends RewardedVideoAd {

    /**
     * Both orders start at -1 and change only through the setters below.
     */
    private int order = -1;
    private int vendorOrder = -1;

    /**
     * Every showAd call is handed this listener, so only the display and hide callbacks matter to
     * this adapter.
     */
    private final MaxAdListener showListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // The impression is recorded before the listener hears of the show, so its onShown
            // handler already sees it counted.
            recordImpression();
            if (getListener() != null) {
                getListener().onShown(RewardedAdAdapter.this);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Rewarded always comes before closed, and both fire only when a listener is set.
            if (getListener() != null) {
                getListener().onRewarded(RewardedAdAdapter.this);
                getListener().onClosed(RewardedAdAdapter.this);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }
    };

    public RewardedAdAdapter(Context context, String type) {
        super(context, type);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setVendorOrder(int vendorOrder) {
        this.vendorOrder = vendorOrder;
    }

    public void setSegmentationInfo(String segmentationInfo) {
        setRewardName(segmentationInfo);
    }

    public void setCap(int cap) {
        setRewardTarget(cap);
    }

    public void setFloorPrice(double floorPrice) {
        setPrice(floorPrice);
    }

    @Override
    public boolean isAvailable() {
        // Readiness is asked of the shared manager by placement, so adapters with the same
        // placement give the same answer.
        return MaxInterstitialManager.getInstance().isAdReady(getPlacement());
    }

    @Override
    public void show(Activity activity, String placement) {
        // Tracking data is set before showAd, so it is in place before any show callback arrives.
        setTrackingData(placement);
        MaxInterstitialManager.getInstance().showAd(activity, placement, showListener);
    }

    public void load() {
        // Loads against whichever activity AdsContextHolder holds at that moment, not one passed
        // in.
        MaxInterstitialManager.getInstance().load(AdsContextHolder.getCurrentActivity());
    }
}
