/*
 * post merges values into the holder's current JSON object, or into a new one, and then writes the
 * score under a fixed key. It stores the object back in the holder. The three tasks share this one
 * path and differ only in what they skip or remove.
 */
package tracking;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Set;

import codec.StringDecoder;

/** The tracked event data: values by name, with the score of the last post. */
public final class EventStore {

    /** Holds the data the tasks work on. */
    public interface DataHolder {
        JSONObject getData();

        void setData(JSONObject data);
    }

    private EventStore() {
    }

    /** Adds the values (except the skipped names) and the score to the holder's data. */
    static JSONObject post(DataHolder holder, JSONObject values, Set<String> skipped, long score) {
        // An existing object is changed in place, so the holder's data shows the new values even
        // before setData runs.
        JSONObject data = holder.getData() == null ? new JSONObject() : holder.getData();
        try {
            if (values != null) {
                Iterator<String> keys = values.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys in skipped are left out, and a null skipped lets every key in; a value
                    // for a key already present replaces it.
                    if (skipped == null || !skipped.contains(key)) {
                        data.put(key, values.get(key));
                    }
                }
            }
            // The score is written last, so it overwrites a value of the same name.
            data.put(StringDecoder.decode(new byte[]{}, ""), score);
        } catch (Exception e) {
            // On a JSON failure, whatever was put so far stays, and the data is still stored back
            // below.
            e.printStackTrace();
        }
        holder.setData(data);
        return data;
    }
}
