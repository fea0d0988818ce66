/*
 * Adds a price, a listener slot and a showability check to AdCore. The unit's key is built from a
 * class-wide prefix and the placement. Subclasses supply isLoaded and show, while load is
 * optional.
 */
package app.ads.core;

import android.app.Activity;
import android.content.Context;
import codec.StringDecoder;

/**
 * The third AdCore family beside RewardAd and VideoAd: a unit with a price whose
 * events go to an AdLoadListener2 (a shown ad's impression to onFailed, a click to
 * onLoaded, its close to onClosed, as the family's units report them).
 */
public abstract class Ad extends AdCore {

    /**
     * Filled once by the static block before any instance exists, so every key uses the same
     * prefix.
     */
    private static String prefix = "";
    static { prefix = StringDecoder.decode(new byte[]{}, ""); }

    private AdLoadListener2 listener;

    /**
     * Zero until setPrice is called; bidding subclasses set it when a load succeeds.
     */
    private double price;

    public Ad(Context context, String placement) {
        super(context, placement);
        setExtraData(StringDecoder.decode(new byte[]{}, ""));
    }

    public abstract boolean isLoaded();

    public abstract void show(Activity activity, String placement);

    /** Starts loading; a unit that loads by itself keeps this empty. */
    public void load() {
    }

    @Override
    String buildKey() {
        return prefix + placement;
    }

    public boolean isShowable(boolean ignoreCooldown) {
        // Showable means loaded and not capped; ignoreCooldown is passed to isCapped unchanged.
        return isLoaded() && !isCapped(ignoreCooldown);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setListener(AdLoadListener2 listener) {
        this.listener = listener;
    }

    public AdLoadListener2 getListener() {
        return listener;
    }
}
