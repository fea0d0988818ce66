/*
 * Base for events that turn themselves into a JSONObject through toJson; NullEvent returns null,
 * so callers must allow for it.
 */
package json.event;

import org.json.JSONObject;

public abstract class JsonEvent {
    public abstract JSONObject toJson();
}
