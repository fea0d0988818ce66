/*
 * Values for exited units are first added and then removed. The removal also drops such keys left
 * in the data by earlier posts.
 */
package tracking;

import org.json.JSONObject;

import java.util.HashSet;

/** Posts the values, then drops the ad units that exited from the data. */
public class PostEventTask implements Runnable {

    private final EventStore.DataHolder holder;
    private final HashSet<String> exitAdUnits;
    private final JSONObject values;
    private final long score;

    public PostEventTask(EventStore.DataHolder holder, HashSet<String> exitAdUnits, JSONObject values, long score) {
        this.holder = holder;
        this.exitAdUnits = exitAdUnits;
        this.values = values;
        this.score = score;
    }

    @Override
    public void run() {
        JSONObject data = EventStore.post(holder, values, null, score);
        if (exitAdUnits != null) {
            for (String unit : exitAdUnits) {
                // Removes keys from the object that post stored in the holder, e.g. data {a:1,b:2}
                // with exited {b} keeps {a:1} and the score.
                data.remove(unit);
            }
        }
    }
}
