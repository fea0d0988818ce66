package sg.bigo.ads.core.manager;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): the SDK's state of its
 * slots. The stand-in keeps when each slot last finished a load.
 */
public class AdManager {

    public static class Holder {
        private static final AdManager instance = new AdManager();

        public static AdManager getInstance() {
            return instance;
        }
    }

    private final Map<String, Long> lastLoads = new HashMap<>();

    private AdManager() {
    }

    public void update(Context context, String slot) {
        lastLoads.put(slot, SystemClock.elapsedRealtime());
    }
}
