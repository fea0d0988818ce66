/*
 * Thin static wrappers forward events, metrics, values, parameter maps, timed events and
 * throwables to PublishSdk, alongside a stopwatch keyed by event name. startTimer records a start
 * time in a shared map. A later stopTimer or stopTimerQuietly with the same name computes the
 * elapsed milliseconds, publishes them through publishTimed when positive and under the limit, and
 * clears the entry. Every access to that map synchronizes on it, so timers may be started and
 * stopped from different threads.
 */
package app.net;

import android.content.Context;
import android.util.Log;

import com.britelix.inmobi.common.publish.PublishSdk;

import java.util.HashMap;
import java.util.Map;

import codec.StringDecoder;

public class EventLogger {

    public static void publishEvent(final Context context, String eventName) {
        PublishSdk.publishEvent(context, eventName);
    }

    /**
     * Start times in epoch milliseconds by event name; starting the same name again overwrites its
     * earlier start.
     */
    private static final Map<String, Long> timers = new HashMap<>();

    public static void startTimer(Context context, String eventName) {
        synchronized (timers) {
            timers.put(eventName, System.currentTimeMillis());
        }
    }

    public static long stopTimerQuietly(Context context, String eventName) {
        // With this limit, positive durations below 2147483000 ms are published.
        return stopTimer(context, eventName, 2147483);
    }

    // Returns the elapsed milliseconds; publishes only if shorter than maxSec seconds.
    public static long stopTimer(Context context, String eventName, int maxSec) {
        try {
            synchronized (timers) {
                final Long start = timers.get(eventName);
                if (start == null) {
                    // A name never started, or already stopped, yields 0 and publishes nothing.
                    return 0;
                }
                // The long difference is narrowed to int, so an interval above Integer.MAX_VALUE
                // ms wraps around.
                final int duration = (int)(System.currentTimeMillis() - start);
                if (duration > 0) {
                    if (duration / 1000 < maxSec) {
                        publishTimed(context, eventName, null, duration);
                    }
                }
                // Removed even when nothing was published, so each start is matched by at most one
                // stop.
                timers.remove(eventName);
                return duration;
            }
        }
        catch (Exception e) {
        }
        return 0;
    }

    public static void publishMetric(final Context context, String eventName) {
        PublishSdk.publishMetric(context, eventName);
    }

    public static void publishValue(final Context context, String eventName, String value) {
        PublishSdk.publishValue(context, eventName, value);
    }

    public static void publishWithParams(final Context context, String eventName, Map<String, String> params) {
        PublishSdk.publishWithParams(context, eventName, params);
    }

    public static void publishTimed(final Context context, String eventName, Map<String, String> params, int duration) {
        PublishSdk.publishTimed(context, eventName, params, duration);
    }

    public static void publishIfInRange(final Context context, String eventName, Map<String, String> params, int duration, int maxDur) {
        // Both bounds are exclusive: with maxDur 5000, a duration of 4999 is published, while 5000
        // or 0 is only logged with the name and duration.
        if (duration > 0 && duration < maxDur) {
            PublishSdk.publishTimed(context, eventName, params, duration);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + duration);
        }
    }

    public static void publishThrowable(final Context context, Throwable throwable) {
        PublishSdk.publishThrowable(context, throwable);
    }
}
