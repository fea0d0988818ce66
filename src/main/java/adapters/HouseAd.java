/*
 * Every call first asks BiddingManager.hasAds() and picks its source from that answer alone.
 * Price, readiness and showing therefore switch to the waterfall together once the batch is empty.
 * Without bidding ads the price is 0.0.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.BiddingManager;
import app.ads.WaterfallManager;
import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;

/**
 * AdMediator's fill ad: the best-priced ad of BiddingManager's batch when one is
 * configured, else WaterfallManager's waterfall. Their events reach the listener as
 * this ad's.
 */
public class HouseAd extends Ad {

    private final AdLoadListener2 relay = new AdLoadListener2() {
        @Override
        public void onLoaded(Ad ad) {
            if (getListener() != null) {
                getListener().onLoaded(HouseAd.this);
            }
        }

        @Override
        public void onFailed(Ad ad) {
            // Here a failure, not a show, counts an impression, so a run of failures adds to the
            // base class's impression count.
            recordImpression();
            if (getListener() != null) {
                getListener().onFailed(HouseAd.this);
            }
        }

        @Override
        public void onClosed(Ad ad) {
            if (getListener() != null) {
                getListener().onClosed(HouseAd.this);
            }
        }
    };

    public HouseAd(Context context, String unitId) {
        super(context, unitId);
        // The same relay is set on both managers, so events from either one reach the listener
        // with this ad as the source, whichever manager is currently chosen.
        BiddingManager.getInstance().setListener(relay);
        WaterfallManager.getInstance().setListener(relay);
    }

    @Override
    public double getPrice() {
        return BiddingManager.getInstance().hasAds() ? BiddingManager.getInstance().getTopPrice() : 0.0D;
    }

    @Override
    public boolean isLoaded() {
        // For the waterfall, readiness is asked for this ad's own placement, while show() uses the
        // placement passed to it.
        return BiddingManager.getInstance().hasAds() ? BiddingManager.getInstance().hasReady()
                : WaterfallManager.getInstance().isReady(getPlacement());
    }

    @Override
    public void show(Activity activity, String placement) {
        if (BiddingManager.getInstance().hasAds()) {
            BiddingManager.getInstance().show(activity, placement);
        } else {
            WaterfallManager.getInstance().show(activity, placement);
        }
    }
}
