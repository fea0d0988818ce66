/*
 * Wraps one key and value in a new single-entry map and logs it as the named event, e.g.
 * log("level", "score", 12) logs "level" with {score=12}.
 */
package logging;

import com.britelix.inmobi.common.log.EventLog;

import java.util.HashMap;
import java.util.Map;

/** Logs one named value the game sends to the mediation side (MediationSdk.logValue). */
public final class ValueLogger {

    private ValueLogger() {
    }

    public static void log(String event, String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        EventLog.logEvent(event, values);
    }
}
