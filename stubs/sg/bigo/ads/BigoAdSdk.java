package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads). The SDK is not served by any
 * registry this project reaches, and its ad server can't be reached from here,
 * so this plain replacement lets the project's code run: start-up finishes on
 * the main thread, every load is filled with an ad that can be shown once, and
 * shows report their events. What the server would decide is set by a test or
 * a run through the public fields below.
 */
public class BigoAdSdk {

    public interface InitListener {
        void onInitialized();
    }

    /** When set, every ad load is answered with this error instead of an ad. */
    public static AdError loadError;

    /** When set, a show asked for is answered with this error, and an ad on screen reports it in place of its ending. */
    public static AdError showError;

    /** The bid price a slot's rewarded video carries; a slot without one gets no bid. */
    public static final Map<String, Double> bidPrices = new HashMap<>();

    private static Context context;
    private static AdConfig config;
    private static boolean initialized;

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        BigoAdSdk.context = context;
        BigoAdSdk.config = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The context the SDK was started with (null before initialize); its load tasks carry it. */
    public static Context getContext() {
        return context;
    }
}
