/*
 * Presents AdMediator as one capped Ad. Price and readiness come straight from the mediator's best
 * loaded ad, and each show counts an impression against the base class's cap before the mediator
 * shows. The constructor's relay sends the mediator's load, failure and close events on with this
 * ad as the source. reset() clears the impression count, so counting against the cap starts over.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdMediator;
import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;

/** The bidding ad of AdWaterfall's third list: the best-priced loaded ad of AdMediator. */
public class PrimaryAd extends Ad {

    private final AdLoadListener2 relay = new AdLoadListener2() {
        @Override
        public void onLoaded(Ad ad) {
            if (getListener() != null) {
                getListener().onLoaded(PrimaryAd.this);
            }
        }

        @Override
        public void onFailed(Ad ad) {
            if (getListener() != null) {
                getListener().onFailed(PrimaryAd.this);
            }
        }

        @Override
        public void onClosed(Ad ad) {
            if (getListener() != null) {
                getListener().onClosed(PrimaryAd.this);
            }
        }
    };

    public PrimaryAd(Context context, String placement) {
        super(context, placement);
        AdMediator.getInstance().setListener(relay);
    }

    /**
     * priority becomes the impression cap and delay the cooldown in seconds; neither one changes
     * the price.
     */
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
    public boolean isLoaded() {
        return AdMediator.getInstance().isAnyReady();
    }

    @Override
    public double getPrice() {
        return AdMediator.getInstance().getBestPrice();
    }

    @Override
    public void show(Activity activity, String placement) {
        // The impression is counted before the mediator shows, so the cap counts attempts rather
        // than confirmed displays.
        recordImpression();
        AdMediator.getInstance().show(activity, placement);
    }
}
