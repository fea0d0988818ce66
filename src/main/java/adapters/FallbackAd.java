/*
 * Presents WaterfallManager's waterfall as one Ad under the base class's impression cap and
 * cooldown. The constructor installs a relay on the shared manager, so its load, failure and close
 * events reach this ad's listener as this ad's own. Readiness is asked for this ad's placement,
 * and each show counts an impression before it delegates.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.WaterfallManager;
import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;

/** The default ad of AdWaterfall's third list: the capped ad waterfall WaterfallManager. */
public class FallbackAd extends Ad {

    /**
     * getListener() is read at each event, so a listener set after construction still receives
     * later events.
     */
    private final AdLoadListener2 relay = new AdLoadListener2() {
        @Override
        public void onLoaded(Ad ad) {
            if (getListener() != null) {
                getListener().onLoaded(FallbackAd.this);
            }
        }

        @Override
        public void onFailed(Ad ad) {
            if (getListener() != null) {
                getListener().onFailed(FallbackAd.this);
            }
        }

        @Override
        public void onClosed(Ad ad) {
            if (getListener() != null) {
                getListener().onClosed(FallbackAd.this);
            }
        }
    };

    public FallbackAd(Context context, String placement) {
        super(context, placement);
        WaterfallManager.getInstance().setListener(relay);
    }

    /**
     * The priority value becomes the impression cap; nothing here uses it for ordering.
     */
    public void setPriority(int priority) {
        setMaxImpressions(priority);
    }

    public void setDelay(int delay) {
        setCooldownSeconds(delay);
    }

    @Override
    public boolean isLoaded() {
        return WaterfallManager.getInstance().isReady(getPlacement());
    }

    @Override
    public void show(Activity activity, String placement) {
        // The impression is recorded before the manager shows, so it counts even when no ad
        // appears.
        recordImpression();
        WaterfallManager.getInstance().show(activity, placement);
    }
}
