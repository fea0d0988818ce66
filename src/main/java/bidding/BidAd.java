/*
 * Maps the network-specific requestAd, showAd and isReady onto the Ad base class, so load, show
 * and isLoaded forward to them. A subclass reports the outcome of its request to the callback
 * given through setBidCallback and fires the shown ad's events through getAdListener.
 */
package bidding;

import android.app.Activity;
import android.content.Context;

import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;
import codec.StringDecoder;

/**
 * An Ad of one network at a set price that is requested on demand: the outcome of a
 * request goes to the BidCallback (a request that stays unanswered is failed by
 * timeoutTask), the shown ad's events to the AdLoadListener2.
 */
public abstract class BidAd extends Ad {

    /** The code a request that timed out fails with. */
    public static final int TIMEOUT = -1;

    private final String name;
    private String type = "";
    private BidCallback loadListener;

    /**
     * The task reads loadListener when it runs, not when it is created, so it tells whichever
     * callback is set at that moment; with no callback set, it does nothing.
     */
    protected Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (loadListener != null) {
                loadListener.onBidFailed(TIMEOUT, StringDecoder.decode(new byte[]{}, "") + name);
            }
        }
    };

    public BidAd(Context context, String name, double price) {
        super(context, name);
        this.name = name;
        setPrice(price);
    }

    public abstract void requestAd();

    public abstract void showAd(Activity activity, String placement);

    public abstract boolean isReady();

    @Override
    public boolean isLoaded() {
        return isReady();
    }

    @Override
    public void show(Activity activity, String placement) {
        showAd(activity, placement);
    }

    @Override
    public void load() {
        requestAd();
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdUnitId() {
        return getPlacement();
    }

    public void markShown() {
        recordImpression();
    }

    public void setBidCallback(BidCallback loadListener) {
        this.loadListener = loadListener;
    }

    public BidCallback getLoadListener() {
        return loadListener;
    }

    public AdLoadListener2 getAdListener() {
        return getListener();
    }
}
