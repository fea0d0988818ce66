/*
 * One shared instance holds a single timestamp, and each recordShow overwrites it with the current
 * wall-clock time.
 */
package stats;

import java.util.Date;

/** When the last ad was shown (written by the ad facade's show path, on the clock its readers use). */
public class ShowStats {

    private static final ShowStats instance = new ShowStats();

    private long lastShowTime = 0;

    private ShowStats() {
    }

    public static ShowStats getInstance() {
        return instance;
    }

    /** Milliseconds since 1970 of the last ad shown; 0 when none was. */
    public long getLastShowTime() {
        return lastShowTime;
    }

    public void recordShow() {
        // This equals System.currentTimeMillis(), so the value moves if the device clock is
        // changed.
        lastShowTime = new Date().getTime();
    }
}
