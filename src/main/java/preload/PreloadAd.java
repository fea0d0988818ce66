/*
 * Subclasses supply readiness, loading and showing. This base only keeps the fixed placement and
 * price, plus the two listeners those steps report to. Set the load listener before load() and the
 * callback before show(). The base holds only the last listener of each kind that was set.
 */
package preload;

import app.ads.core.AdCallback;

/**
 * A full-screen ad of one placement at a set price, in app.ads.AdPreloader's batch:
 * the load outcome goes to the load listener, the shown ad's events to the AdCallback.
 */
public abstract class PreloadAd {

    /**
     * Placement and price are fixed at construction and only read afterwards.
     */
    private final String placement;
    private final double price;
    /**
     * Both listeners are null until set, and the getters then return null.
     */
    private AdLoadListener2 loadListener;
    private AdCallback adCallback;

    protected PreloadAd(String placement, double price) {
        this.placement = placement;
        this.price = price;
    }

    public abstract boolean isReady();

    public abstract void load();

    public abstract void show();

    public String getPlacement() {
        return placement;
    }

    public double getPrice() {
        return price;
    }

    public void setLoadListener(AdLoadListener2 loadListener) {
        this.loadListener = loadListener;
    }

    public AdLoadListener2 getLoadListener() {
        return loadListener;
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public AdCallback getAdCallback() {
        return adCallback;
    }
}
