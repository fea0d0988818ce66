/*
 * Abstract interstitial base that sets a fixed unit id and ad name in its constructor and holds
 * one InterstitialAdListener. It inherits the full BaseAd.isCapped, so the impression, time and
 * reward limits all apply.
 */
package app.ads.core;

import android.app.Activity;
import android.content.Context;
import codec.StringDecoder;

public abstract class InterstitialAd2 extends BaseAd {

    private InterstitialAdListener listener;

    /**
     * Public mutable field with no accessor; it starts false.
     */
    public boolean muted = false;

    public InterstitialAd2(Context context, String adId) {
        super(context, adId);
        setUnitId(StringDecoder.decode(new byte[]{}, ""));
        setAdName(StringDecoder.decode(new byte[]{}, ""));
    }

    public abstract boolean canLoad(String placement);
    public abstract boolean show(Activity activity, String type);

    public InterstitialAdListener getListener() {
        return listener;
    }

    public boolean isWithinCaps() {
        return !isCapped();
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
