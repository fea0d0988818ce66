/*
 * Event holding a key and an optional map, serialised as the key plus a nested JSONObject copied
 * from the map's entries. Each call builds a new nested object, so map changes made between calls
 * show up in the next toJson.
 */
package json.event;

import java.util.Map;

import org.json.JSONObject;

import codec.StringDecoder;

public class MapEvent extends JsonEvent {
    String key;
    Map<String, Object> values = null;

    public MapEvent(String key, Map<String, Object> values) {
        this.key = key;
        this.values = values;
    }

    @Override // json.event.JsonEvent
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[0], ""), this.key);
            if (this.values != null) {
                JSONObject nested = new JSONObject();
                for (Map.Entry<String, Object> entry : this.values.entrySet()) {
                    // Each entry has its own try, so an entry that put rejects, such as a
                    // non-finite Double, is printed and skipped while the rest are still copied;
                    // entries with null values end up absent.
                    try {
                        nested.put(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                json.put(StringDecoder.decode(new byte[0], ""), nested);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return json;
    }
}
