/*
 * Abstract rewarded ad on AdCore. Impressions are counted per placement, and the lifetime total is
 * stored under a key made of a static decoded prefix plus the placement. The prefix is set in a
 * static initialiser, so it is ready before AdCore's constructor calls buildKey. isShowable
 * combines subclass availability with AdCore's caps; the listener and price are plain holders.
 */
package app.ads.core;

import android.app.Activity;
import android.content.Context;
import codec.StringDecoder;

public abstract class RewardAd extends AdCore {

    private RewardedAdListener listener;

    private static String prefix = "";
    static { prefix = StringDecoder.decode(new byte[]{}, ""); }

    private double price;

    public RewardAd(Context context, String placement) {
        super(context, placement);
        setExtraData(StringDecoder.decode(new byte[]{}, ""));
    }

    public abstract boolean isAvailable();

    public abstract void show(Activity activity, String unitId);

    /** Starts loading; a unit that loads by itself keeps this empty. */
    public void load() {
    }

    @Override
    String buildKey() {
        return prefix + placement;
    }

    public double getPrice() {
        return price;
    }

    /**
     * ignoreCooldown skips only the session limit; the lifetime limit still applies.
     */
    public boolean isShowable(boolean ignoreCooldown) {
        return isAvailable() && !isCapped(ignoreCooldown);
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public RewardedAdListener getListener() {
        return listener;
    }

    public RewardedAdListener getRewardListener() {
        return listener;
    }
}
