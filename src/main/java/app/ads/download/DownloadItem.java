/*
 * Adds a network name, a load callback and a release hook to VideoAd. Subclasses call the callback
 * when their load resolves. The key joins the name and the placement.
 */
package app.ads.download;

import android.content.Context;

import app.ads.core.VideoAd;
import app.ads.mediation.AdLoadCallback;

/**
 * A VideoAd of one network in app.ads.DownloadManager's bidding: its load outcome
 * goes to the callback (with its price set), its shown ad's events to the video
 * listener (impression to onError, click to onStart, end to onEnd, as AdPreloader
 * reports them).
 */
public abstract class DownloadItem extends VideoAd {

    private final String name;
    /**
     * Null until setCallback; subclasses check it before reporting.
     */
    private AdLoadCallback<DownloadItem> callback;

    public DownloadItem(Context context, String name, String placement) {
        super(context, placement);
        this.name = name;
    }

    /** Lets the played ad go. */
    public abstract void release();

    public String getName() {
        return name;
    }

    /** The name and the placement: one loaded item is kept per key. */
    public String getKey() {
        // Plain concatenation with no separator: name net and placement p1 give netp1.
        return name + getPlacement();
    }

    public void setCallback(AdLoadCallback<DownloadItem> callback) {
        this.callback = callback;
    }

    public AdLoadCallback<DownloadItem> getCallback() {
        return callback;
    }
}
