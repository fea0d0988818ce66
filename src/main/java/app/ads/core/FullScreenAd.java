/*
 * Abstract full-screen base whose capping is time-based only. It overrides isCapped to ignore
 * maxImpressions and the reward limit, so isWithinCaps turns false only once the cooldown window
 * since the first impression has run out. It fixes its unit id in the constructor and keeps a
 * BannerListener presenter for subclasses.
 */
package app.ads.core;

import android.app.Activity;
import android.content.Context;
import app.listener.BannerListener;
import codec.StringDecoder;

public abstract class FullScreenAd extends BaseAd {

    private BannerListener presenter;

    public FullScreenAd(Context context, String adId) {
        super(context, adId);
        setUnitId(StringDecoder.decode(new byte[]{}, ""));
    }

    public abstract void load();

    public abstract void show(Activity activity, int delay);

    public BannerListener getPresenter() {
        return presenter;
    }

    public boolean isWithinCaps() {
        return !isCapped();
    }

    /**
     * maxImpressions and maxRewards set through BaseAd have no effect on this class's capping.
     */
    @Override
    public boolean isCapped() {
        boolean cooldownOver = cooldownSeconds > 0 && isCooldownOver();

        StringDecoder.decode(new byte[]{}, "");
        String status = StringDecoder.decode(new byte[]{}, "") + unitId + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") +
                cooldownOver + StringDecoder.decode(new byte[]{}, "") + cooldownOver;

        return cooldownOver;
    }

    public void setPresenter(BannerListener presenter) {
        this.presenter = presenter;
    }
}
