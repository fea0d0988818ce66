/*
 * Presents InterstitialMediator as one capped VideoAd. Readiness and price come from the mediator,
 * load() is empty, and show() counts an impression before the mediator plays. The relay set in the
 * constructor sends start, end, error and skip on to the video listener with this ad as the
 * source. It reads that listener at each event, so a listener set later still hears them. priority
 * and delay map to the base class's impression cap and cooldown, and reset() clears the count.
 */
package adapters;

import android.content.Context;

import app.ads.InterstitialMediator;
import app.ads.core.VideoAd;
import app.ads.core.VideoAdListener;

/** The bidding video ad of AdWaterfall: the best-priced ready ad of InterstitialMediator. */
public class PrimaryVideoAd extends VideoAd {

    private final VideoAdListener relay = new VideoAdListener() {
        @Override
        public void onStart(VideoAd ad) {
            if (getVideoListener() != null) {
                getVideoListener().onStart(PrimaryVideoAd.this);
            }
        }

        @Override
        public void onEnd(VideoAd ad) {
            if (getVideoListener() != null) {
                getVideoListener().onEnd(PrimaryVideoAd.this);
            }
        }

        @Override
        public void onError(VideoAd ad) {
            if (getVideoListener() != null) {
                getVideoListener().onError(PrimaryVideoAd.this);
            }
        }

        @Override
        public void onSkip(VideoAd ad) {
            if (getVideoListener() != null) {
                getVideoListener().onSkip(PrimaryVideoAd.this);
            }
        }
    };

    public PrimaryVideoAd(Context context, String placement) {
        super(context, placement);
        InterstitialMediator.getInstance().setListener(relay);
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
    public boolean isReady() {
        return InterstitialMediator.getInstance().hasAvailable();
    }

    @Override
    public double getPrice() {
        return InterstitialMediator.getInstance().getBestPrice();
    }

    /** The mediator loads its ads by itself. */
    @Override
    public void load() {
    }

    @Override
    public void show() {
        // show() does not check isReady() first, so the impression is recorded even when the
        // mediator has nothing to play.
        recordImpression();
        InterstitialMediator.getInstance().show();
    }
}
