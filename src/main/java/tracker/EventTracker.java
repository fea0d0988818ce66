/*
 * Turns a numeric app event into one event log record whose name is built from the code.
 */
package tracker;

import com.britelix.inmobi.common.log.EventLog;

import codec.StringDecoder;

/** Logs the facade's numbered app events (resume, pause, network state) with their value. */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(int code, Object value) {
        // The name is a prefix from StringDecoder followed by the code, e.g. code 3 gives the
        // prefix then "3".
        EventLog.record(StringDecoder.decode(new byte[]{}, "") + code, value, false, false);
    }
}
