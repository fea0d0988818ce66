package adapters;

import android.content.Context;

import ads.banner.BannerEventListener;
import app.ads.core.NativeAd;
import rewarded.RewardedAdManager;

public class RewardedAdapter extends NativeAd {
    public RewardedAdapter(Context context, String str) {
        super(context,str);
        registerListener();
    }

    private void registerListener() {
        RewardedAdManager.getInstance().setListener(new BannerEventListener() {
            public void onAdLoaded(String str) {
            }

            public void onAdLoadFailed(String str) {
            }

            public void onAdDisplayFailed(String str) {
            }

            public void onAdClicked(String str) {
                if (RewardedAdapter.this.getListener() != null) {
                    RewardedAdapter.this.getListener().onClicked(RewardedAdapter.this);
                }
            }

            public void onAdDisplayed(String str) {
                if (RewardedAdapter.this.getListener() != null) {
                    RewardedAdapter.this.getListener().onShown(RewardedAdapter.this);
                }
                RewardedAdapter.this.recordImpression();
            }

            public void onAdHidden(String str) {
                if (RewardedAdapter.this.getListener() != null) {
                    RewardedAdapter.this.getListener().onFailed(RewardedAdapter.this);
                }
            }
        });
    }

    @Override
    public void load() {
        RewardedAdManager.getInstance().load();
    }

    @Override
    public boolean isReady() {
        return RewardedAdManager.getInstance().isReady();
    }
}
