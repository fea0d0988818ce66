/*
 * Wraps a RewardVideoManager as a Bidder so a reward video ad can take part in bidding. The
 * constructor builds the manager and attaches one listener, which turns the manager's callbacks
 * into calls on the Bidder's load and show listeners. When an ad loads, its eCPM becomes this
 * bidder's price before onLoaded fires, and closing the ad sets the price back to zero. isReady
 * and show hand the work straight to the manager.
 */
package app.ads6;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;

import bidding.Bidder;

import codec.StringDecoder;

import rewardad.RewardVideoListener;
import rewardad.RewardVideoManager;

import sg.bigo.ads.api.AdError;

public class AtRewardAdapter extends Bidder {
    /**
     * Final and assigned in the constructor, so it is non-null once the object exists; the null
     * checks below only guard the registration path.
     */
    private final RewardVideoManager loader;

    public AtRewardAdapter(Context context, String gameId, String appId) {
        super(context, gameId, appId);
        setPlatform(StringDecoder.decode(new byte[]{}, ""));
        this.loader = new RewardVideoManager(appId, true);
        // Has to run after loader is assigned, because registerListeners returns early when loader
        // is null.
        registerListeners();
    }

    private void registerListeners() {
        if (loader == null) {
            return;
        }
        loader.setListener(new RewardVideoListener() {
            @Override
            public void onAdLoaded(ATAdInfo adInfo) {
                // If adInfo is null, the previous price stays in place, but onLoaded still fires.
                if (adInfo != null) {
                    AtRewardAdapter.this.setPrice(adInfo.getEcpm());
                }
                if (AtRewardAdapter.this.getLoadListener() != null) {
                    AtRewardAdapter.this.getLoadListener().onLoaded(AtRewardAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                if (AtRewardAdapter.this.getShowListener() != null) {
                    AtRewardAdapter.this.getShowListener().onShown(AtRewardAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (AtRewardAdapter.this.getShowListener() != null) {
                    AtRewardAdapter.this.getShowListener().onLoaded(AtRewardAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (AtRewardAdapter.this.getShowListener() != null) {
                    AtRewardAdapter.this.getShowListener().onClosed(AtRewardAdapter.this);
                }
                // Cleared after onClosed, so an ad that has closed no longer carries its old price
                // into bidding.
                AtRewardAdapter.this.setPrice(0.0d);
            }

            @Override
            public void onAdRewarded() {
                if (AtRewardAdapter.this.getShowListener() != null) {
                    AtRewardAdapter.this.getShowListener().onRewarded(AtRewardAdapter.this);
                }
            }

            @Override
            public void onError(AdError error) {
                if (AtRewardAdapter.this.getLoadListener() != null) {
                    // Sent to the load listener, not the show listener, so a caller waiting on a
                    // load gets the failure with the error's code and message.
                    AtRewardAdapter.this.getLoadListener().onLoadFailed(AtRewardAdapter.this, error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdError(AdError error) {
            }
        });
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isReady() {
        // True only when the manager reports a loaded ad.
        return loader != null && loader.isReady();
    }

    @Override
    public void show(Activity activity, String tag) {
        if (loader != null) {
            // The tag argument is not used; only the activity is passed to the manager.
            loader.show(activity);
        }
    }
}
