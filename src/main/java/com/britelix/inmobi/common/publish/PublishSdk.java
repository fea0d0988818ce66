/*
 * Usage-event publishing that sends every call into EventLog. init stores the context and the
 * enabled switch; each publish method checks that switch and then picks an EventLog method by
 * payload kind. onResume and onPause bracket a time in the foreground. Its length in milliseconds
 * is published as a timed event named after the Activity's simple class name. The static state has
 * no locking.
 */
package com.britelix.inmobi.common.publish;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import java.util.HashMap;
import java.util.Map;

import codec.StringDecoder;

/**
 * The SDK's publishing of usage events (counts, values, timings, errors, time on the game's
 * Activity). The publishing service can't be had: the events go to the local event log
 * (EventLog). Nothing is published before init, or when init turns publishing off.
 */
public final class PublishSdk {

    private static final String DURATION_KEY = StringDecoder.decode(new byte[]{}, "");

    /**
     * False until init turns it on; every publish method does nothing while it is false.
     */
    private static boolean enabled = false;
    /**
     * 0 means no foreground time is open, so a pause with no resume before it is ignored.
     */
    private static long resumedAt = 0;

    private PublishSdk() {
    }

    /** appId names the app to the publishing service, which is not here. */
    public static void init(Application application, String appId, boolean enabled) {
        AdsContextHolder.setContext(application);
        PublishSdk.enabled = enabled;
    }

    /** The game's Activity comes to the front: its time starts. */
    public static void onResume(Activity activity) {
        resumedAt = SystemClock.elapsedRealtime();
    }

    /** The game's Activity leaves the front: its time there is published. */
    public static void onPause(Activity activity) {
        if (resumedAt > 0) {
            // elapsedRealtime ignores changes to the wall clock. For example, a resume at 10000
            // and a pause at 12500 give 2500. The int cast overflows for times beyond about 24.8
            // days.
            int duration = (int) (SystemClock.elapsedRealtime() - resumedAt);
            // Cleared before publishing, so a second onPause without a resume publishes nothing.
            // With publishing off, the time is still cleared and then dropped.
            resumedAt = 0;
            publishTimed(activity, activity.getClass().getSimpleName(), null, duration);
        }
    }

    public static void publish(String eventName) {
        publishEvent(null, eventName);
    }

    public static void publishEvent(Context context, String eventName) {
        if (enabled) {
            EventLog.record(eventName, null, false, false);
        }
    }

    /** A count of one. */
    public static void publishMetric(Context context, String eventName) {
        if (enabled) {
            EventLog.logFlag(eventName, 1, false);
        }
    }

    public static void publishValue(Context context, String eventName, String value) {
        if (enabled) {
            EventLog.logEvent(eventName, value, false);
        }
    }

    public static void publishWithParams(Context context, String eventName, Map<String, String> params) {
        if (enabled) {
            // The map is copied into a map of Objects. A null params becomes a null value, which
            // EventLog.record logs as a NullEvent.
            EventLog.logObjectEvent(eventName, params == null ? null : new HashMap<String, Object>(params), false);
        }
    }

    /** The event's params with its duration in milliseconds. */
    public static void publishTimed(Context context, String eventName, Map<String, String> params, int duration) {
        if (enabled) {
            // The copy keeps the caller's map unchanged when the duration is added. The duration
            // key overwrites any param of the same name.
            Map<String, Object> values = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
            values.put(DURATION_KEY, duration);
            EventLog.logObjectEvent(eventName, values, false);
        }
    }

    public static void publishThrowable(Context context, Throwable throwable) {
        if (enabled && throwable != null) {
            // Logged under the exception's class name, with the full stack trace as the message.
            EventLog.logMessage(throwable.getClass().getName(), Log.getStackTraceString(throwable));
        }
    }
}
