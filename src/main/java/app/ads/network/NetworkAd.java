/*
 * Wraps an AdSource as an AdCandidate. It is built from the app key and placement id and starts
 * loading in the constructor. Its listener sets the price from the bid before the load callback,
 * records an impression on show, and passes show and close to the Ad listener.
 */
package app.ads.network;

import android.app.Activity;
import android.content.Context;

import adsource.AdSource;
import app.ads.mediation.AdCandidate;

/** The bidding Ad of the outside network (adsource.AdSource): it loads at once. */
public class NetworkAd extends AdCandidate {

    private final AdSource source;

    private final AdSource.Listener sourceListener = new AdSource.Listener() {
        @Override
        public void onLoaded(double price) {
            // The price is set first so the load callback already reads the new bid.
            setPrice(price);
            if (getLoadCallback() != null) {
                getLoadCallback().onLoaded(NetworkAd.this);
            }
        }

        @Override
        public void onFailed(int code, String message) {
            if (getLoadCallback() != null) {
                getLoadCallback().onLoadFailed(NetworkAd.this, code, message);
            }
        }

        @Override
        public void onShown() {
            recordImpression();
            if (getListener() != null) {
                getListener().onFailed(NetworkAd.this);
            }
        }

        @Override
        public void onClosed() {
            if (getListener() != null) {
                getListener().onClosed(NetworkAd.this);
            }
        }
    };

    public NetworkAd(Context context, String alias, String appKey, String placementId) {
        // The alias becomes the candidate name, so getKey is the alias followed by the placement
        // id.
        super(context, alias, placementId);
        source = new AdSource(appKey, placementId);
        // If the source answers before setLoadCallback is called, the null check drops that
        // outcome.
        load();
    }

    @Override
    public boolean isLoaded() {
        return source.isReady();
    }

    @Override
    public void show(Activity activity, String placement) {
        source.show();
    }

    @Override
    public void load() {
        source.load(sourceListener);
    }

    /** The shown ad is used up: the next one is asked for. */
    @Override
    public void handleFailure() {
        // Asking for the next ad keeps the candidate in the bidding after its ad is used.
        load();
    }
}
