/*
 * Drives the compact MAX banner popup as a FullScreenAd. The constructor routes the popup's events
 * to this ad's presenter through FullScreenAdapter's shared relay. load() destroys the current
 * popup, and show() leaves positioning to app.ads4.AdManager.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import ads.banner.BannerAdPopupCompact;
import app.ads.core.FullScreenAd;
import app.ads4.AdManager;

/** The default manager's position banner: the second MAX banner popup (BannerAdPopupCompact). */
public class DefaultFullScreenAdapter extends FullScreenAd {

    public DefaultFullScreenAdapter(Context context, String adId) {
        super(context, adId);
        BannerAdPopupCompact.getInstance().setListener(FullScreenAdapter.presenterRelay(this));
    }

    /** Releases the shown banner and loads a new one. */
    @Override
    public void load() {
        BannerAdPopupCompact.getInstance().destroy();
    }

    @Override
    public void show(Activity activity, int position) {
        AdManager.getInstance().setBannerPositionFor(activity, position);
    }
}
