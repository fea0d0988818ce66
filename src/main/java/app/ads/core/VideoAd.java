/*
 * Abstract video ad on AdCore whose lifetime total is stored under a static decoded prefix plus
 * the placement; subclasses supply readiness, loading and showing. isShowable requires readiness
 * and no AdCore cap, and onProgress is an empty hook that subclasses may override.
 */
package app.ads.core;

import android.content.Context;
import codec.StringDecoder;

public abstract class VideoAd extends AdCore {

    private static String prefix = "";
    static { prefix = StringDecoder.decode(new byte[]{}, ""); }

    private VideoAdListener videoListener;

    private double price;

    public VideoAd(Context context, String placement) {
        super(context, placement);
        setExtraData(StringDecoder.decode(new byte[]{}, ""));
    }

    public abstract boolean isReady();

    /**
     * Works inside AdCore's constructor because prefix is static and placement is already set.
     */
    @Override
    String buildKey() {
        return prefix + placement;
    }

    public abstract void load();

    public abstract void show();

    public void onProgress(int progress) {
    }

    public void setVideoListener(VideoAdListener videoListener) {
        this.videoListener = videoListener;
    }

    public VideoAdListener getVideoListener() {
        return videoListener;
    }

    public boolean isShowable(boolean ignoreCooldown) {
        return isReady() && !isCapped(ignoreCooldown);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
