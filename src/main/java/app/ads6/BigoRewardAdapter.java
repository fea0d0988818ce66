/*
 * Adapts a RewardVideoAdManager to Bidder for reward video bidding and keeps the loaded ad's AdBid
 * so auction results can be sent back. On load, the bid's price becomes this bidder's price and
 * the load listener is told. An impression is marked before onShown is called. Closing the ad
 * tells the show listener, zeroes the price and destroys the manager. reportWin and reportLoss
 * forward auction outcomes to the stored bid and do nothing until an ad has loaded with a bid.
 */
package app.ads6;

import android.app.Activity;
import android.content.Context;

import app.ads3.AdListener;
import app.ads3.RewardVideoAdManager;

import bidding.Bidder;

import codec.StringDecoder;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

public class BigoRewardAdapter extends Bidder {
    /**
     * Set on each load from the loaded ad; it is null before the first load or when the ad has no
     * bid, and then reportWin and reportLoss do nothing.
     */
    private AdBid adBid;
    private final RewardVideoAdManager loader;

    public BigoRewardAdapter(Context context, String gameId, String appId, String digest) {
        // The superclass gets digest as its third argument; appId goes only to the manager,
        // together with digest.
        super(context, gameId, digest);
        setPlatform(StringDecoder.decode(new byte[]{}, ""));
        this.loader = new RewardVideoAdManager(appId, digest, true);
        registerListeners();
    }

    private void registerListeners() {
        if (loader == null) {
            return;
        }
        loader.setListener(new AdListener<RewardVideoAd>() {
            @Override
            public void onAdLoaded(RewardVideoAd ad) {
                // Replaced on every load, so win and loss reports always go to the bid of the most
                // recent ad.
                BigoRewardAdapter.this.adBid = ad.getBid();
                if (BigoRewardAdapter.this.adBid != null) {
                    BigoRewardAdapter.this.setPrice(BigoRewardAdapter.this.adBid.getPrice());
                }
                if (BigoRewardAdapter.this.getLoadListener() != null) {
                    BigoRewardAdapter.this.getLoadListener().onLoaded(BigoRewardAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                // Called before the show listener, so anything it records is already in place when
                // onShown runs.
                BigoRewardAdapter.this.markImpression();
                if (BigoRewardAdapter.this.getShowListener() != null) {
                    BigoRewardAdapter.this.getShowListener().onShown(BigoRewardAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (BigoRewardAdapter.this.getShowListener() != null) {
                    BigoRewardAdapter.this.getShowListener().onLoaded(BigoRewardAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (BigoRewardAdapter.this.getShowListener() != null) {
                    BigoRewardAdapter.this.getShowListener().onClosed(BigoRewardAdapter.this);
                }
                // The price is reset and the manager destroyed, so a closed ad no longer brings a
                // price into bidding.
                BigoRewardAdapter.this.setPrice(0.0d);
                BigoRewardAdapter.this.destroy();
            }

            @Override
            public void onAdRewarded() {
                if (BigoRewardAdapter.this.getShowListener() != null) {
                    BigoRewardAdapter.this.getShowListener().onRewarded(BigoRewardAdapter.this);
                }
            }

            @Override
            public void onError(AdError error) {
                if (BigoRewardAdapter.this.getLoadListener() != null) {
                    BigoRewardAdapter.this.getLoadListener().onLoadFailed(BigoRewardAdapter.this, error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdError(AdError error) {
            }
        });
    }

    @Override
    public void destroy() {
        // onAdClosed also calls destroy, so destroy can run more than once on the same adapter if
        // a caller calls it too.
        if (this.loader != null) {
            StringDecoder.decode(new byte[]{}, "");
            StringDecoder.decode(new byte[]{}, "");
            this.loader.destroy();
        }
    }

    /**
     * secondPrice and secondBidder describe the runner-up and are passed to the stored bid
     * unchanged.
     */
    public void reportWin(double secondPrice, String secondBidder) {
        if (adBid != null) {
            adBid.notifyWin(secondPrice, secondBidder);
        }
    }

    /**
     * firstPrice and firstBidder describe the bid that beat this ad; lossReason is passed on as
     * given.
     */
    public void reportLoss(double firstPrice, String firstBidder, int lossReason) {
        if (adBid != null) {
            adBid.notifyLoss(firstPrice, firstBidder, lossReason);
        }
    }

    @Override
    public boolean isReady() {
        return loader != null && loader.isReady();
    }

    @Override
    public void show(Activity activity, String tag) {
        if (loader != null) {
            // Neither the activity nor the tag reaches the manager, which shows the ad with no
            // arguments.
            loader.show();
        }
    }
}
