/*
 * Abstract native ad base that fixes its unit id, holds a NativeAdListener for subclasses to
 * notify, and leaves readiness and loading to subclasses; capping follows BaseAd.isCapped.
 */
package app.ads.core;

import android.content.Context;
import codec.StringDecoder;

public abstract class NativeAd extends BaseAd {

    private NativeAdListener listener;

    public NativeAd(Context context, String adId) {
        super(context, adId);
        setUnitId(StringDecoder.decode(new byte[]{}, ""));
    }

    public boolean isWithinCaps() {
        return !isCapped();
    }

    public abstract boolean isReady();

    public abstract void load();
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public NativeAdListener getListener() {
        return listener;
    }

}
