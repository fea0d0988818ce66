package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): what the three ad
 * kinds share. A loaded ad is shown once: on the main thread it reports
 * opened and impression, then its ending (closed, rewarded and closed, or
 * finished). A second show is answered with onAdError, and so is a show, or
 * the ending of an ad on screen, while BigoAdSdk.showError is set.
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
        if (shown || BigoAdSdk.showError != null) {
            AdError error = shown ? new AdError(-1, "the ad of slot " + slot + " was shown already") : BigoAdSdk.showError;
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdError(error);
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
            // The ending comes on the next main-thread turn with nothing on screen, while a real
            // interstitial reports closing only when the user closes it.
            handler.post(() -> {
                if (listener != null && BigoAdSdk.showError != null) {
                    listener.onAdError(BigoAdSdk.showError);
                } else if (listener != null) {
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
