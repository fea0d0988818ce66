/*
 * Measures milliseconds since the first start call, using the boot-relative elapsed realtime
 * clock, which is unaffected by wall-clock changes.
 */
package ads.bridge;

import android.os.SystemClock;

/** The SDK's clock: milliseconds since the SDK started it (0 before). */
public class ElapsedClock {

    private static final ElapsedClock INSTANCE = new ElapsedClock();

    private boolean started;
    private long startedAt;

    public static ElapsedClock getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls keep the first start point.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized long elapsedTime() {
        // For example, started at 5000 and read at 7500 gives 2500.
        return started ? SystemClock.elapsedRealtime() - startedAt : 0;
    }
}
