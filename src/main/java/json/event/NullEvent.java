/*
 * Event with no payload: toJson always returns null, so callers must check before using the
 * result.
 */
package json.event;

import org.json.JSONObject;

public class NullEvent extends JsonEvent {
    @Override // json.event.JsonEvent
    public JSONObject toJson() {
        return null;
    }
}
