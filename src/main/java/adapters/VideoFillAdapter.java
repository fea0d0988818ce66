/*
 * Price, readiness, loading and showing all go to the AdPreloader singleton, so all instances
 * share its state. load() asks it for the next ad, and show() shows the next one. The relay set in
 * the constructor sends start, end, error and skip on with this adapter as the source.
 */
package adapters;

import android.content.Context;

import app.ads.AdPreloader;
import app.ads.core.VideoAd;
import app.ads.core.VideoAdListener;

/**
 * InterstitialMediator's fill ad: the best-priced ad of AdPreloader's batch. Its
 * events reach the video listener as this ad's.
 */
public class VideoFillAdapter extends VideoAd {

    /**
     * getVideoListener() is read at each event, so a listener set after construction still hears
     * later events, and a null one drops them.
     */
    private final VideoAdListener relay = new VideoAdListener() {
        @Override
        public void onStart(VideoAd ad) {
            if (getVideoListener() != null) {
                getVideoListener().onStart(VideoFillAdapter.this);
            }
        }

        @Override
        public void onEnd(VideoAd ad) {
            if (getVideoListener() != null) {
                getVideoListener().onEnd(VideoFillAdapter.this);
            }
        }

        @Override
        public void onError(VideoAd ad) {
            // Only errors count an impression here; a normal start or end does not.
            recordImpression();
            if (getVideoListener() != null) {
                getVideoListener().onError(VideoFillAdapter.this);
            }
        }

        @Override
        public void onSkip(VideoAd ad) {
            if (getVideoListener() != null) {
                getVideoListener().onSkip(VideoFillAdapter.this);
            }
        }
    };

    public VideoFillAdapter(Context context, String unitId) {
        super(context, unitId);
        AdPreloader.getInstance().setListener(relay);
    }

    @Override
    public double getPrice() {
        return AdPreloader.getInstance().getTopPrice();
    }

    @Override
    public boolean isReady() {
        return AdPreloader.getInstance().isReady();
    }

    @Override
    public void load() {
        AdPreloader.getInstance().loadNext();
    }

    @Override
    public void show() {
        AdPreloader.getInstance().showNext();
    }
}
