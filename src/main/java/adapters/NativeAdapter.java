package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.core.Ad;
import app.ads.core.InterstitialAd2;
import callbacks.AdListener;
import app.ads4.AdManager;

public class NativeAdapter extends InterstitialAd2 {
    public NativeAdapter(Context context, String str) {
        super(context,str);
        registerListener();
    }

    private void registerListener() {
        AdManager.getInstance().setAdListener(new AdListener() {
            public void onAdDisplayed(Ad ad) {
                handleResult(ad);
                if (NativeAdapter.this.getListener() != null) {
                    NativeAdapter.this.getListener().onShown(NativeAdapter.this);
                }
                NativeAdapter.this.trackImpression();
            }

            public void onAdHidden(Ad ad) {
                handleResult(ad);
                if (NativeAdapter.this.getListener() != null) {
                    NativeAdapter.this.getListener().onClosed(NativeAdapter.this);
                }
            }

            public void onAdClicked(Ad ad) {
                handleResult(ad);
                if (NativeAdapter.this.getListener() != null) {
                    NativeAdapter.this.getListener().onClicked(NativeAdapter.this);
                }
            }

            private void handleResult(Ad ad) {
                setAdUnitId(ad.getAdUnitId());
                setNetworkName(ad.getNetworkName());
            }

            @Override
            public void onMuteChanged(boolean mute) {
                muted = mute;
            }
        });
    }

    @Override
    public boolean canLoad(String s) {
        return AdManager.getInstance().hasCachedAd(s);
    }

    @Override
    public boolean show(Activity activity, String s) {
        setPlacement(s);
        AdManager.getInstance().loadAd(activity, s);
        return true;
    }
}
