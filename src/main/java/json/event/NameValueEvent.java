/*
 * Event with a string key and a string value, each written by toJson under a key from
 * StringDecoder.decode. A JSONException is printed and the partly built object returned; any other
 * exception propagates to the caller.
 */
package json.event;

import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

public class NameValueEvent extends JsonEvent {
    String key;
    String value;

    public NameValueEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override // json.event.JsonEvent
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[0], ""), this.key);
            json.put(StringDecoder.decode(new byte[0], ""), this.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
