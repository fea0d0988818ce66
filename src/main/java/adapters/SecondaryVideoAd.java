/*
 * Adds a local show timer to the Bigo interstitial, on top of the base class's cap and cooldown.
 */
package adapters;

import android.content.Context;

import app.ads.core.VideoAd;
import app.ads3.BigoAdManager;

/** The default video ad of AdWaterfall: the Bigo interstitial, shown at most once per interval (in seconds). */
public class SecondaryVideoAd extends VideoAd {

    private int interval = 0;
    private long lastShownTime = 0;

    public SecondaryVideoAd(Context context, String placement) {
        super(context, placement);
    }

    public void setPriority(int priority) {
        setMaxImpressions(priority);
    }

    public void setDelay(int delay) {
        setCooldownSeconds(delay);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public boolean isReady() {
        // Example: with interval 30 and the last show at 1,000,000 ms, this stays false until
        // 1,030,000 ms. An interval of 0 or less skips the wait, and a lastShownTime of 0 lets the
        // first show through. The 1000L makes the product a long, so a large interval does not
        // overflow int.
        boolean waited = interval <= 0 || System.currentTimeMillis() - lastShownTime >= interval * 1000L;
        return waited && BigoAdManager.getInstance().isInterstitialReady();
    }

    /** BigoAdManager loads its interstitial by itself. */
    @Override
    public void load() {
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        // The time is stamped only after isReady() passes, so a refused show does not restart the
        // interval.
        lastShownTime = System.currentTimeMillis();
        recordImpression();
        BigoAdManager.getInstance().showInterstitial();
    }
}
