package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdCache;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.core.SdkFacade;
import codec.StringDecoder;

public class InterstitialAdapter extends RewardAd {
    RewardedAdListener listener2;

    public InterstitialAdapter(Context context, String unitId) {
        super(context, unitId);
        this.listener2 = new RewardedAdListener() {
            public void onLoaded(RewardAd ad) {
                InterstitialAdapter.this.setAdSource(ad.getAdSource());
                if (InterstitialAdapter.this.getRewardListener() != null) {
                    InterstitialAdapter.this.getRewardListener().onLoaded(InterstitialAdapter.this);
                }

            }

            public void onShown(RewardAd ad) {
                InterstitialAdapter.this.setAdSource(ad.getAdSource());
                InterstitialAdapter.this.trackImpression();
                if (InterstitialAdapter.this.getRewardListener() != null) {
                    InterstitialAdapter.this.getRewardListener().onShown(InterstitialAdapter.this);
                }

            }

            public void onRewarded(RewardAd ad) {
                InterstitialAdapter.this.setAdSource(ad.getAdSource());
                if (InterstitialAdapter.this.getRewardListener() != null) {
                    InterstitialAdapter.this.getRewardListener().onRewarded(InterstitialAdapter.this);
                }

            }

            public void onClosed(RewardAd ad) {
                InterstitialAdapter.this.setAdSource(ad.getAdSource());
                if (InterstitialAdapter.this.getRewardListener() != null) {
                    InterstitialAdapter.this.getRewardListener().onClosed(InterstitialAdapter.this);
                }

            }
        };
        this.setAdSource(StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.setAdListener(this.listener2);
        AdCache.getInstance().setListener(this.listener2);
    }

    @Override
    public double getPrice() {
        return AdCache.getInstance().hasPendingAds() ? AdCache.getInstance().getTopScore() : 0.0D;
    }

    @Override
    public boolean isAvailable() {
        return AdCache.getInstance().hasPendingAds() ? AdCache.getInstance().hasReadyAd() : SdkFacade.isSupported("");
    }

    @Override
    public void show(Activity activity, String placement) {
        this.setPlacement(placement);
        if (AdCache.getInstance().hasPendingAds()) {
            AdCache.getInstance().showAd(activity, placement);
        } else {
            SdkFacade.showNotice(activity, placement);
        }

    }
}
