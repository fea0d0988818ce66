/*
 * Shows MaxInterstitialManager's interstitial for a placement and uses the inherited muted field
 * to track whether the last started show has closed. show() refuses when the manager reports no
 * ready ad, clears muted before starting, and the listener sets it again on hide. Display and hide
 * are forwarded to the adapter's listener, and display also counts an impression.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import ads.banner.MaxInterstitialManager;
import app.ads.core.InterstitialAd2;

/** An ad watched for a reward, shown through the MAX interstitial: muted (the reward flag) is set once the shown ad closes. */
public class DefaultNativeAdapter extends InterstitialAd2 {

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
                getListener().onShown(DefaultNativeAdapter.this);
            }
            recordImpression();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Set before the listener hears onClosed, so a listener reading muted inside onClosed
            // already sees true.
            muted = true;
            if (getListener() != null) {
                getListener().onClosed(DefaultNativeAdapter.this);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }
    };

    public DefaultNativeAdapter(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public boolean canLoad(String placement) {
        return MaxInterstitialManager.getInstance().isAdReady(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        setTrackingInfo(placement);
        if (!canLoad(placement)) {
            // Unlike DefaultBannerAdapter, a miss here asks for no refresh and only returns false.
            return false;
        }
        // Cleared before the show, so a true value afterwards comes from this show's onAdHidden; a
        // refused show leaves the previous value.
        muted = false;
        MaxInterstitialManager.getInstance().showAd(activity, placement, showListener);
        return true;
    }
}
