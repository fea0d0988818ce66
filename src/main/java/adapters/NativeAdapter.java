/*
 * Adapts AdManager's callbacks, which carry an AppLovin MaxAd, to the InterstitialAd2 listener.
 * Each callback first copies the ad's unit id and network name into this adapter, then notifies
 * the listener. Display also records an impression, and mute changes are written to the inherited
 * muted field. canLoad asks AdManager for a cached ad, and show passes the placement to
 * showWatchedAd.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import app.ads.core.InterstitialAd2;
import callbacks.AdListener;
import app.ads4.AdManager;

public class NativeAdapter extends InterstitialAd2 {
    public NativeAdapter(Context context, String adId) {
        super(context,adId);
        registerListener();
    }

    private void registerListener() {
        AdManager.getInstance().setAdListener(new AdListener() {
            public void onAdDisplayed(MaxAd ad) {
                // The fields are updated before notifying, so the listener reads the values of the
                // ad that fired the event.
                handleResult(ad);
                if (NativeAdapter.this.getListener() != null) {
                    NativeAdapter.this.getListener().onShown(NativeAdapter.this);
                }
                NativeAdapter.this.recordImpression();
            }

            public void onAdHidden(MaxAd ad) {
                handleResult(ad);
                if (NativeAdapter.this.getListener() != null) {
                    NativeAdapter.this.getListener().onClosed(NativeAdapter.this);
                }
            }

            public void onAdClicked(MaxAd ad) {
                handleResult(ad);
                if (NativeAdapter.this.getListener() != null) {
                    NativeAdapter.this.getListener().onClicked(NativeAdapter.this);
                }
            }

            private void handleResult(MaxAd ad) {
                setTrackingData(ad.getAdUnitId());
                setAdName(ad.getNetworkName());
            }

            @Override
            public void onMuteChanged(boolean mute) {
                muted = mute;
            }
        });
    }

    @Override
    public boolean canLoad(String placement) {
        return AdManager.getInstance().hasCachedAd(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        setTrackingInfo(placement);
        AdManager.getInstance().showWatchedAd(activity, placement);
        // Returns true without consulting canLoad, so a caller that needs to know whether an ad
        // was cached must call canLoad itself.
        return true;
    }
}
