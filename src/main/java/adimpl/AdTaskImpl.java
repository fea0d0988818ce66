/*
 * Both availability and load() call BigoAdManager.isRewardVideoReady(), and per the load comment
 * that call starts a load when no ad is held. show() neither checks availability nor counts an
 * impression itself. Instead it installs this task's listener on the manager just before showing,
 * because the manager keeps one listener for all its ads. The impression is counted when Bigo
 * reports it.
 */
package adimpl;

import android.app.Activity;
import android.content.Context;

import app.ads.core.RewardAd;
import app.ads3.AdListener;
import app.ads3.BigoAdManager;

import sg.bigo.ads.api.AdError;

/**
 * A task of app.ads.AdManager2's rewarded waterfall: it shows BigoAdManager's rewarded
 * video and counts its impressions against the task's caps; the shown ad's events go to
 * the listener (impression to onShown, click to onLoaded, reward to onRewarded, close
 * to onClosed). The platforms it is configured with are kept for the task.
 */
public class AdTaskImpl extends RewardAd {

    /**
     * Both are -1 until configured, and nothing in this class reads either value.
     */
    private int usePlatform = -1;
    private int alterPlatform = -1;

    /** BigoAdManager has one listener for all its ads: the ad's type is left open. */
    private final AdListener<Object> showListener = new AdListener<Object>() {
        @Override
        public void onAdImpression() {
            // The impression is counted when Bigo reports it, not when show() is called, unlike
            // the waterfall adapters that count before they delegate.
            recordImpression();
            if (getListener() != null) {
                getListener().onShown(AdTaskImpl.this);
            }
        }

        @Override
        public void onAdClicked() {
            // RewardedAdListener, as used here, has no click callback, so a click is sent as
            // onLoaded.
            if (getListener() != null) {
                getListener().onLoaded(AdTaskImpl.this);
            }
        }

        @Override
        public void onAdRewarded() {
            if (getListener() != null) {
                getListener().onRewarded(AdTaskImpl.this);
            }
        }

        @Override
        public void onAdClosed() {
            if (getListener() != null) {
                getListener().onClosed(AdTaskImpl.this);
            }
        }

        // Load and error callbacks send nothing to the listener.
        @Override
        public void onAdLoaded(Object ad) {
        }

        @Override
        public void onError(AdError error) {
        }

        @Override
        public void onAdError(AdError error) {
        }
    };

    public AdTaskImpl(Context context, String code) {
        super(context, code);
    }

    public void setUsePlatform(int usePlatform) {
        this.usePlatform = usePlatform;
    }

    public void setAlterPlatform(int alterPlatform) {
        this.alterPlatform = alterPlatform;
    }

    @Override
    public boolean isAvailable() {
        return BigoAdManager.getInstance().isRewardVideoReady();
    }

    /** BigoAdManager starts a load when it holds no ad. */
    @Override
    public void load() {
        // Only the call's side effect is wanted; its result is discarded.
        BigoAdManager.getInstance().isRewardVideoReady();
    }

    @Override
    public void show(Activity activity, String placement) {
        // The listener is set on every show rather than once in the constructor, so the shared
        // manager reports to the task that showed most recently.
        BigoAdManager.getInstance().setListener(showListener);
        BigoAdManager.getInstance().showRewardVideo();
    }
}
