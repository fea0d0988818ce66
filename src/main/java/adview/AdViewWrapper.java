/*
 * Creates a MAX banner view that starts GONE, so it takes no layout space while it loads. It
 * becomes visible only on show; the caller is responsible for adding getView to a layout.
 */
package adview;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;

/** A MAX banner view of one ad unit, kept hidden until show(). */
public class AdViewWrapper {

    private final MaxAdView adView;

    public AdViewWrapper(String adUnitId, Activity activity) {
        adView = new MaxAdView(adUnitId, activity);
        adView.setVisibility(View.GONE);
    }

    public void setListener(MaxAdViewAdListener listener) {
        adView.setListener(listener);
    }

    public void loadAd() {
        adView.loadAd();
    }

    /**
     * Always the same view; show has a visible effect only once it has a parent.
     */
    public View getView() {
        return adView;
    }

    public void show() {
        // Nothing here sets it back to GONE; destroy is the only other call on the view.
        adView.setVisibility(View.VISIBLE);
    }

    public void destroy() {
        adView.destroy();
    }
}
