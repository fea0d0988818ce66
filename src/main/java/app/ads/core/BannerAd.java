/*
 * Abstract banner base on BaseAd that fixes its unit id when constructed and holds one
 * AdEventListener for subclasses to notify; capping is the full BaseAd.isCapped.
 */
package app.ads.core;

import android.app.Activity;
import android.content.Context;
import codec.StringDecoder;

public abstract class BannerAd extends BaseAd {

    private AdEventListener listener;

    public BannerAd(Context context, String adId) {
        super(context, adId);
        // Overrides the default empty unitId; getUniqueKey is built from it.
        setUnitId(StringDecoder.decode(new byte[]{}, ""));
    }

    public abstract boolean canLoad(String placement);
    public abstract boolean show(Activity activity, String type);

    public AdEventListener getListener() {
        return listener;
    }

    public boolean isWithinCaps() {
        return !isCapped();
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
