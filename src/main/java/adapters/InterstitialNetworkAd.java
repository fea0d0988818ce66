/*
 * Wraps DownloadManager's queue of loaded videos as one VideoAd for bidding. The price is the
 * manager's top score, readiness means something is queued, and show() plays the next video;
 * nothing here starts a load.
 */
package adapters;

import android.content.Context;

import app.ads.DownloadManager;
import app.ads.core.VideoAd;

/** InterstitialMediator's bidding ad: the best-priced video that DownloadManager holds loaded. */
public class InterstitialNetworkAd extends VideoAd {

    public InterstitialNetworkAd(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public double getPrice() {
        return DownloadManager.getInstance().getMaxScore();
    }

    @Override
    public boolean isReady() {
        return DownloadManager.getInstance().hasQueued();
    }

    /** DownloadManager's videos load by themselves. */
    @Override
    public void load() {
    }

    @Override
    public void show() {
        DownloadManager.getInstance().showNext();
    }
}
