/*
 * Thin facade over MaxInterstitialManager that sends every show's events through one shared relay,
 * so callers register a BannerEventListener once instead of passing a MaxAdListener for each show.
 */
package ads.banner;

import android.app.Activity;

/** Shows interstitials by placement through the MAX interstitial and tells its listener of each show. */
public class InterstitialManager {

    private static final InterstitialManager instance = new InterstitialManager();

    /**
     * One relay serves all shows; setListener only changes where it forwards to.
     */
    private final BannerEventRelay showListener = new BannerEventRelay();

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        return instance;
    }

    public void setListener(BannerEventListener listener) {
        showListener.setListener(listener);
    }

    /**
     * The placement does not affect readiness: the single interstitial is either ready or not.
     */
    public boolean isAdReady(String placement) {
        return MaxInterstitialManager.getInstance().isAdReady(placement);
    }

    public void showAd(Activity activity, String placement) {
        MaxInterstitialManager.getInstance().showAd(activity, placement, showListener);
    }
}
