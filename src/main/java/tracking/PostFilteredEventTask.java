/*
 * The exited units become post's skip set. Their new values are not added, but keys already in the
 * data stay, e.g. data {b:1} with values {a:2,b:3} and exited {b} gives {b:1,a:2} plus the score.
 */
package tracking;

import org.json.JSONObject;

import java.util.HashSet;

/** Posts only the values that are not of the ad units that exited; the data keeps what it has. */
public class PostFilteredEventTask implements Runnable {

    private final EventStore.DataHolder holder;
    private final HashSet<String> exitAdUnits;
    private final JSONObject values;
    private final long score;

    public PostFilteredEventTask(EventStore.DataHolder holder, HashSet<String> exitAdUnits, JSONObject values, long score) {
        this.holder = holder;
        this.exitAdUnits = exitAdUnits;
        this.values = values;
        this.score = score;
    }

    @Override
    public void run() {
        EventStore.post(holder, values, exitAdUnits, score);
    }
}
