/*
 * Presents app.ads.AdManager2's reward-task waterfall as one RewardAd under the base class's
 * impression cap and cooldown. Construction registers a relay on the manager singleton, which
 * sends load, show, reward and close events on with this ad as the source. Availability is asked
 * for this ad's placement. show() counts an impression before it delegates.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdManager2;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;

/** The default rewarded ad of AdWaterfall: the capped reward-task waterfall app.ads.AdManager2. */
public class FallbackRewardAd extends RewardAd {

    /**
     * Each event reads getListener() when it fires, so a null listener drops it and a listener set
     * later still receives the events after it.
     */
    private final RewardedAdListener relay = new RewardedAdListener() {
        @Override
        public void onLoaded(RewardAd ad) {
            if (getListener() != null) {
                getListener().onLoaded(FallbackRewardAd.this);
            }
        }

        @Override
        public void onShown(RewardAd ad) {
            if (getListener() != null) {
                getListener().onShown(FallbackRewardAd.this);
            }
        }

        @Override
        public void onRewarded(RewardAd ad) {
            if (getListener() != null) {
                getListener().onRewarded(FallbackRewardAd.this);
            }
        }

        @Override
        public void onClosed(RewardAd ad) {
            if (getListener() != null) {
                getListener().onClosed(FallbackRewardAd.this);
            }
        }
    };

    public FallbackRewardAd(Context context, String placement) {
        super(context, placement);
        AdManager2.getInstance().setListener(relay);
    }

    /**
     * priority is stored as the maximum impression count; setDelay stores the cooldown in seconds.
     */
    public void setPriority(int priority) {
        setMaxImpressions(priority);
    }

    public void setDelay(int delay) {
        setCooldownSeconds(delay);
    }

    @Override
    public boolean isAvailable() {
        return AdManager2.getInstance().canShow(getPlacement());
    }

    @Override
    public void show(Activity activity, String placement) {
        // The impression is counted before delegating, so a show the manager declines still uses
        // up one of the capped impressions.
        recordImpression();
        AdManager2.getInstance().show(activity, placement);
    }
}
