/*
 * Bridges a Bigo rewarded video, driven through RewardVideoAdManager, into RewardAd for showing
 * and into AdBase for the batch. The price is fixed from score at construction rather than taken
 * from a load result. Readiness, loading and showing all go to the manager. Its single listener is
 * split: load results go to the load callback, and show-time events go to the RewardAd listener.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;

import app.ads.base.AdBase;
import app.ads.base.AdLoadListener;
import app.ads.core.RewardAd;
import app.ads3.AdListener;
import app.ads3.RewardVideoAdManager;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

/**
 * A Bigo rewarded video of one slot at a set price, in app.ads.AdCache's batch: the
 * load outcome goes to the load callback, the shown ad's events to the listener
 * (impression to onShown, click to onLoaded, reward to onRewarded, close to onClosed).
 */
public class RewardVideoAdapter extends RewardAd implements AdBase {

    private final String name;
    private final RewardVideoAdManager manager;
    /**
     * Null until setLoadCallback; load results that arrive before it is set are dropped.
     */
    private AdLoadListener loadCallback;

    public RewardVideoAdapter(Context context, String from, String unitId, String appId, double score) {
        // appId is used as the RewardAd placement and is also given to the manager alongside
        // unitId.
        super(context, appId);
        this.name = from;
        // Set at once, so getPrice returns the score even before any load.
        setPrice(score);
        manager = new RewardVideoAdManager(unitId, appId);
        manager.setListener(new AdListener<RewardVideoAd>() {
            @Override
            public void onAdLoaded(RewardVideoAd ad) {
                if (loadCallback != null) {
                    loadCallback.onLoaded(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onError(AdError error) {
                if (loadCallback != null) {
                    // Only the code and message are passed; unlike onLoaded, the adapter itself is
                    // not.
                    loadCallback.onError(error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                // The impression is recorded even when no listener is set.
                recordImpression();
                if (getListener() != null) {
                    getListener().onShown(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getListener() != null) {
                    getListener().onLoaded(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdRewarded() {
                if (getListener() != null) {
                    getListener().onRewarded(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (getListener() != null) {
                    getListener().onClosed(RewardVideoAdapter.this);
                }
            }

            // Show-time errors are not passed to either listener.
            @Override
            public void onAdError(AdError error) {
            }
        });
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isAvailable() {
        return manager.isReady();
    }

    @Override
    public void load() {
        manager.loadAd();
    }

    @Override
    public void show(Activity activity, String placement) {
        manager.show();
    }

    /**
     * Set this before load to hear the result.
     */
    public void setLoadCallback(AdLoadListener loadCallback) {
        this.loadCallback = loadCallback;
    }
}
