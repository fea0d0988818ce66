/*
 * Parses a JSON string and hands it to EventLog as a single event, with the final flag passed as
 * true.
 */
package ads.bridge;

import com.britelix.inmobi.common.log.EventLog;

import org.json.JSONObject;

import codec.StringDecoder;

/** Sends a JSON report (such as the push token) to the SDK's event log at once. */
public class EventReporter {

    private static final EventReporter instance = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return instance;
    }

    public void reportEvent(String json) {
        try {
            // Malformed JSON throws here; that and any EventLog failure are only printed, so the
            // caller never learns the report was lost.
            EventLog.reportEvent(StringDecoder.decode(new byte[]{}, ""), new JSONObject(json), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
