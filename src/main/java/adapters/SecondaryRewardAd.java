/*
 * Construction puts a relay on the ads.AdManager singleton, so its load, show, reward and close
 * events reach this ad's listener with this ad as the source. Availability is asked for this ad's
 * placement, but getTopPrice() takes no placement, so the price covers all of the manager's ready
 * ads. priority and delay map to the base class's impression cap and cooldown.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import ads.AdManager;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;

/** The rewarded-video waterfall ads.AdManager as one rewarded ad of AdWaterfall, priced at its top ready price. */
public class SecondaryRewardAd extends RewardAd {

    private final RewardedAdListener relay = new RewardedAdListener() {
        @Override
        public void onLoaded(RewardAd ad) {
            if (getListener() != null) {
                getListener().onLoaded(SecondaryRewardAd.this);
            }
        }

        @Override
        public void onShown(RewardAd ad) {
            if (getListener() != null) {
                getListener().onShown(SecondaryRewardAd.this);
            }
        }

        @Override
        public void onRewarded(RewardAd ad) {
            if (getListener() != null) {
                getListener().onRewarded(SecondaryRewardAd.this);
            }
        }

        @Override
        public void onClosed(RewardAd ad) {
            if (getListener() != null) {
                getListener().onClosed(SecondaryRewardAd.this);
            }
        }
    };

    public SecondaryRewardAd(Context context, String placement) {
        super(context, placement);
        AdManager.getInstance().setListener(relay);
    }

    public void setPriority(int priority) {
        setMaxImpressions(priority);
    }

    public void setDelay(int delay) {
        setCooldownSeconds(delay);
    }

    @Override
    public boolean isAvailable() {
        return AdManager.getInstance().hasReadyAd(getPlacement());
    }

    @Override
    public double getPrice() {
        return AdManager.getInstance().getTopPrice();
    }

    @Override
    public void show(Activity activity, String placement) {
        recordImpression();
        // The impression is counted before showAd, so a show the manager cannot serve still uses
        // up one impression.
        AdManager.getInstance().showAd(activity, placement);
    }
}
