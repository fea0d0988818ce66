/*
 * Adapts MAX's MaxAdListener callbacks into BannerEventListener calls that carry only the ad unit
 * id. The target listener is optional and can be swapped at any time. Every callback checks it for
 * null, so events that arrive while no listener is set are dropped without notice.
 */
package ads.banner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** Tells a BannerEventListener of each event of a MAX show, by the ad's unit id. */
public class BannerEventRelay implements MaxAdListener {

    /**
     * Null until setListener is called; replacing it mid-show sends the rest of that show's events
     * to the new target.
     */
    private BannerEventListener listener;

    public void setListener(BannerEventListener listener) {
        this.listener = listener;
    }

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
}
