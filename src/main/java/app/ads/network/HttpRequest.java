/*
 * Wraps an AdSource as a DownloadItem. The source is built from the app key and secret, and a load
 * starts in the constructor, so the item bids as soon as it exists. The source listener sets the
 * price from the bid before calling back. On show it records an impression, and it passes show and
 * close to the video listener.
 */
package app.ads.network;

import android.content.Context;

import adsource.AdSource;
import app.ads.download.DownloadItem;

/** The bidding video ad of the outside network (adsource.AdSource): it loads at once. */
public class HttpRequest extends DownloadItem {

    private final AdSource source;

    private final AdSource.Listener sourceListener = new AdSource.Listener() {
        @Override
        public void onLoaded(double price) {
            // The price is set first so the callback already reads the new bid.
            setPrice(price);
            if (getCallback() != null) {
                getCallback().onLoaded(HttpRequest.this);
            }
        }

        @Override
        public void onFailed(int code, String message) {
            if (getCallback() != null) {
                getCallback().onLoadFailed(HttpRequest.this, code, message);
            }
        }

        @Override
        public void onShown() {
            recordImpression();
            if (getVideoListener() != null) {
                getVideoListener().onError(HttpRequest.this);
            }
        }

        @Override
        public void onClosed() {
            if (getVideoListener() != null) {
                getVideoListener().onEnd(HttpRequest.this);
            }
        }
    };

    public HttpRequest(Context context, String name, String appKey, String appSecret) {
        // The secret also serves as the placement, so getKey is the name followed by the secret.
        super(context, name, appSecret);
        source = new AdSource(appKey, appSecret);
        // If the source answers before setCallback is called, the null check drops that outcome.
        load();
    }

    @Override
    public boolean isReady() {
        return source.isReady();
    }

    @Override
    public void load() {
        source.load(sourceListener);
    }

    @Override
    public void show() {
        source.show();
    }

    /** The played ad is let go and the next one asked for. */
    @Override
    public void release() {
        // Nothing is freed here; release only starts the next load so the item can bid again.
        load();
    }
}
