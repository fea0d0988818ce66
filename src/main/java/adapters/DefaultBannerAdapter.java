/*
 * Adapts the default manager's MAX interstitial to the BannerAd contract. show() first records the
 * placement for tracking, then asks app.ads4.AdManager whether it has an ad cached for that
 * placement. On a miss it asks the manager to refresh and returns false; otherwise it hands the
 * show to MaxInterstitialManager with this adapter's listener. That listener turns MAX display,
 * hide and click callbacks into events on the adapter's own listener.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import ads.banner.MaxInterstitialManager;
import app.ads.core.BannerAd;
import app.ads4.AdManager;

/** The default interstitial: the MAX interstitial of the default manager, with its events and impressions. */
public class DefaultBannerAdapter extends BannerAd {

    /**
     * Load and failure callbacks are left empty, so a display failure sends nothing to the
     * adapter's listener.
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
            if (getListener() != null) {
                getListener().onShown(DefaultBannerAdapter.this);
            }
            // The impression is counted after onShown, and whether or not a listener is set.
            recordImpression();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (getListener() != null) {
                getListener().onClosed(DefaultBannerAdapter.this);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (getListener() != null) {
                getListener().onClicked(DefaultBannerAdapter.this);
            }
        }
    };

    public DefaultBannerAdapter(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public boolean canLoad(String placement) {
        return AdManager.getInstance().hasCachedAd(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        setTrackingInfo(placement);
        // canLoad() is checked again here, so a show without a cached ad requests a refresh
        // instead of reaching MAX.
        if (!canLoad(placement)) {
            AdManager.getInstance().refreshAds();
            return false;
        }
        MaxInterstitialManager.getInstance().showAd(activity, placement, showListener);
        return true;
    }
}
