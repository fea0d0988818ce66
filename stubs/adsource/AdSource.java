package adsource;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside ad network behind app.ads.network's NetworkAd and
 * HttpRequest. The code does not name that network and no ad server can be reached
 * from here, so this plain replacement lets the project's code run: a load is
 * answered on the main thread with an ad at the unit's price (prices, 0 when unset)
 * or, when a test or a run has set loadError, with that failure; a loaded ad shows
 * once, reporting its impression and then its close.
 */
public class AdSource {

    public interface Listener {
        void onLoaded(double price);

        void onFailed(int code, String message);

        void onShown();

        void onClosed();
    }

    /** The price each unit's ads carry. */
    public static final Map<String, Double> prices = new HashMap<>();

    /** When set, every load fails with code -1 and this message. */
    public static String loadError;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appKey;
    private final String unitId;
    private Listener listener;
    private boolean ready;

    public AdSource(String appKey, String unitId) {
        this.appKey = appKey;
        this.unitId = unitId;
    }

    public void load(Listener listener) {
        this.listener = listener;
        handler.post(() -> {
            String error = loadError;
            if (error != null) {
                ready = false;
                listener.onFailed(-1, error + " (" + appKey + "/" + unitId + ")");
            } else {
                ready = true;
                Double price = prices.get(unitId);
                listener.onLoaded(price == null ? 0 : price);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        Listener shown = listener;
        handler.post(() -> {
            shown.onShown();
            handler.post(shown::onClosed);
        });
    }
}
