package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): what the three ad
 * kinds share. A loaded ad is shown once: on the main thread it reports
 * opened and impression, then its ending (closed, rewarded and closed, or
 * finished). A second show is answered with onAdError.
 */
abstract class BaseAd<L extends AdInteractionListener> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String slot;
    private L listener;
    private boolean shown;
    private boolean destroyed;

    BaseAd(String slot) {
        this.slot = slot;
    }

    String getSlot() {
        return slot;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public void show() {
        if (destroyed) {
            return;
        }
        if (shown) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdError(new AdError(-1, "the ad of slot " + slot + " was shown already"));
                }
            });
            return;
        }
        shown = true;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdImpression();
            }
            handler.post(() -> {
                if (listener != null) {
                    end(listener);
                }
            });
        });
    }

    /** What the ad reports when it has been watched. */
    abstract void end(L listener);

    /** Drops the ad: no event of it is reported any more. */
    void release() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
