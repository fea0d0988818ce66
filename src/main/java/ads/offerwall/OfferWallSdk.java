/*
 * Keeps one tracked event type per app package, in insertion order, and logs every track and every
 * effective remove to EventLog with the package appended to the event name.
 */
package ads.offerwall;

import com.britelix.inmobi.common.log.EventLog;

import java.util.LinkedHashMap;
import java.util.Map;

import codec.StringDecoder;

/** The offer wall's tasks: an app (by package) and the event of it the game tracks, in the event log. */
public class OfferWallSdk {

    private static final OfferWallSdk instance = new OfferWallSdk();

    private final Map<String, String> tasks = new LinkedHashMap<>();

    private OfferWallSdk() {
    }

    public static OfferWallSdk getInstance() {
        return instance;
    }

    public void track(String packageName, String eventType, int value) {
        // Tracking a package again replaces its event type but keeps its original position in the
        // map; every call still logs.
        tasks.put(packageName, eventType);
        EventLog.logEvent(StringDecoder.decode(new byte[]{}, "") + packageName,
                eventType + StringDecoder.decode(new byte[]{}, "") + value, false);
    }

    public void remove(String packageName) {
        // Only a package still being tracked is logged, so removing an unknown or already removed
        // package does nothing.
        String eventType = tasks.remove(packageName);
        if (eventType != null) {
            EventLog.logEvent(StringDecoder.decode(new byte[]{}, "") + packageName, eventType, false);
        }
    }
}
