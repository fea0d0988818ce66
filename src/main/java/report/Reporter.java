/*
 * report() tries to send at once and queues the name when Adjust says it could not. run()
 * snapshots the queue, empties it and reports each name again. A name that still has no token goes
 * back into the queue for a later run.
 */
package report;

import com.britelix.inmobi.common.adjust.AdjustSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the game's events to Adjust (sendMessage type 1) under the event tokens that the server's
 * variants give. An event whose token has not come yet waits; run() sends what waits once the
 * tokens are set (RemoteConfig).
 */
public class Reporter implements Runnable {

    /**
     * Static, so every Reporter instance shares one queue; all access locks on the list itself.
     */
    private static final List<String> waiting = new ArrayList<>();

    /** Adjust events carry no parameters here, so only the event name is reported. */
    public void report(String eventName, String body) {
        if (!AdjustSdk.trackEventByName(eventName)) {
            synchronized (waiting) {
                waiting.add(eventName);
            }
        }
    }

    @Override
    public void run() {
        List<String> names;
        synchronized (waiting) {
            // The copy is taken and the list cleared under the lock, and sending happens outside
            // it. Other threads' report() calls therefore don't wait on sends, and names queued
            // again land in the emptied list.
            names = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (String name : names) {
            report(name, null);
        }
    }
}
