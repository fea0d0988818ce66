/*
 * Wraps app.ads.AdManager's pool of loaded ads as one Ad. Price, readiness and showing all go
 * straight to the shared singleton, so every instance reports the same state and no instance keeps
 * its own.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdManager;
import app.ads.core.Ad;

/** AdMediator's bidding ad: the best-priced ad that app.ads.AdManager holds loaded. */
public class BannerAd extends Ad {

    public BannerAd(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public double getPrice() {
        return AdManager.getInstance().getMaxScore();
    }

    @Override
    public boolean isLoaded() {
        return AdManager.getInstance().hasReadyAds();
    }

    @Override
    public void show(Activity activity, String placement) {
        AdManager.getInstance().showNext(activity, placement);
    }
}
