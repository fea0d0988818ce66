/*
 * Wraps BidManager's pool of winning bids as one RewardAd. Its price is the manager's top score,
 * it is available whenever the manager holds any winner, and show() shows the manager's next ad,
 * so all instances share the same state.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.BidManager;
import app.ads.core.RewardAd;

/** AdMediator2's bidding ad: the best-priced bid that BidManager holds loaded. */
public class FullscreenAd extends RewardAd {

    public FullscreenAd(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public double getPrice() {
        return BidManager.getInstance().getMaxScore();
    }

    @Override
    public boolean isAvailable() {
        return BidManager.getInstance().hasWinners();
    }

    @Override
    public void show(Activity activity, String placement) {
        BidManager.getInstance().showNext(activity, placement);
    }
}
