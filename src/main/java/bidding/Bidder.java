/*
 * Maps a network's rewarded ad onto RewardAd: isAvailable forwards to isReady, and setAdListener
 * and getShowListener go to the base class's listener. The load callback is only stored here, for
 * subclasses to call.
 */
package bidding;

import android.content.Context;

import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.ads.mediation.AdLoadCallback;

/**
 * A rewarded ad of one network that takes part in bidding: its load outcome goes to
 * the load callback (with its price set), its show events to the listener given by
 * setAdListener (impression to onShown, click to onLoaded, reward to onRewarded,
 * close to onClosed).
 */
public abstract class Bidder extends RewardAd {

    private final String name;
    private String platform = "";
    private AdLoadCallback<Bidder> loadListener;

    public Bidder(Context context, String name, String placement) {
        super(context, placement);
        this.name = name;
    }

    public abstract boolean isReady();

    /** Lets go of the network's ad. */
    public abstract void destroy();

    @Override
    public boolean isAvailable() {
        return isReady();
    }

    public String getName() {
        return name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** The network's adapter and the placement: one loaded bid is kept per key. */
    public String getKey() {
        // The key contains the platform as it stands when getKey is called, so calling setPlatform
        // later changes the key of the same bid.
        return getClass().getName() + platform + getPlacement();
    }

    public void markImpression() {
        recordImpression();
    }

    public void setLoadCallback(AdLoadCallback<Bidder> loadListener) {
        this.loadListener = loadListener;
    }

    public AdLoadCallback<Bidder> getLoadListener() {
        return loadListener;
    }

    public void setAdListener(RewardedAdListener listener) {
        setListener(listener);
    }

    public RewardedAdListener getShowListener() {
        return getListener();
    }
}
