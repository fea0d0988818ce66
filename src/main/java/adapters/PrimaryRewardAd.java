/*
 * Wraps AdMediator2 as one capped RewardAd. Availability and price come from the mediator's best
 * ready ad, and show() counts an impression before the mediator shows. The constructor's relay
 * sends load, show, reward and close events on with this ad as the source. notifyWin and
 * notifyLoss pass the other price, the bid info and, on a loss, a reason code straight to the
 * mediator; this class stores none of them.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdMediator2;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;

/** The bidding rewarded ad of AdWaterfall: the best-priced ready ad of AdMediator2, with its bid win/loss reports. */
public class PrimaryRewardAd extends RewardAd {

    /**
     * getListener() is read when each event fires, so a null listener drops the event and a
     * listener set after construction still receives later events.
     */
    private final RewardedAdListener relay = new RewardedAdListener() {
        @Override
        public void onLoaded(RewardAd ad) {
            if (getListener() != null) {
                getListener().onLoaded(PrimaryRewardAd.this);
            }
        }

        @Override
        public void onShown(RewardAd ad) {
            if (getListener() != null) {
                getListener().onShown(PrimaryRewardAd.this);
            }
        }

        @Override
        public void onRewarded(RewardAd ad) {
            if (getListener() != null) {
                getListener().onRewarded(PrimaryRewardAd.this);
            }
        }

        @Override
        public void onClosed(RewardAd ad) {
            if (getListener() != null) {
                getListener().onClosed(PrimaryRewardAd.this);
            }
        }
    };

    public PrimaryRewardAd(Context context, String placement) {
        super(context, placement);
        AdMediator2.getInstance().setListener(relay);
    }

    public void setPriority(int priority) {
        setMaxImpressions(priority);
    }

    public void setDelay(int delay) {
        setCooldownSeconds(delay);
    }

    public void reset() {
        resetImpressionCount();
    }

    @Override
    public boolean isAvailable() {
        return AdMediator2.getInstance().hasReady();
    }

    @Override
    public double getPrice() {
        return AdMediator2.getInstance().getBestPrice();
    }

    @Override
    public void show(Activity activity, String placement) {
        recordImpression();
        // The impression is counted before the mediator shows, so the cap counts attempts rather
        // than completed displays.
        AdMediator2.getInstance().show(activity, placement);
    }

    /** The bid won against the other ad's price. */
    public void notifyWin(double price, String bidInfo) {
        // The arguments go to the mediator unchanged, and this class keeps no record of the
        // outcome.
        AdMediator2.getInstance().reportWin(price, bidInfo);
    }

    /** The bid lost against the other ad's price, for the given reason. */
    public void notifyLoss(double price, String bidInfo, int reason) {
        // reason is passed on unchanged; only the mediator interprets its values.
        AdMediator2.getInstance().reportLoss(price, bidInfo, reason);
    }
}
