/*
 * Event that wraps a key string and an optional nested JSONObject, writing both into a new
 * JSONObject under keys from StringDecoder.decode.
 */
package json.event;

import org.json.JSONObject;

import codec.StringDecoder;

public class JsonObjectEvent extends JsonEvent {
    String key;
    JSONObject value = null;

    public JsonObjectEvent(String key, JSONObject value) {
        this.key = key;
        this.value = value;
    }

    @Override // json.event.JsonEvent
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[0], ""), this.key);
            // A null value is skipped, so the output holds only the key entry; any exception is
            // printed and the partial object returned.
            if (this.value != null) {
                json.put(StringDecoder.decode(new byte[0], ""), this.value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
