/*
 * Tracks app usage sessions from activity lifecycle callbacks and screen broadcasts and reports
 * them to a SessionListener. initialize must run first to store the listener and register the
 * lifecycle callbacks. start then registers a screen receiver, opens a session and schedules a
 * heartbeat; until start has run, the callbacks log at most and change nothing. Resumes record
 * per-activity start times and reopen a closed session, pauses report activity durations plus a
 * heartbeat, and the last stop ends the session. Times come from a wall-clock anchor advanced by
 * the monotonic clock, and a handler-posted runnable sends heartbeats every timeoutSeconds while
 * the session is open.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.net.EventLogger;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.log.LogPrefs;
import codec.StringDecoder;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds per-session state changed from the lifecycle callbacks, the screen receiver and the timer
 * runnable, all without synchronization.
 */
public class SessionTracker {

    /**
     * Static, so once any instance has initialized or started, later initialize or start calls on
     * any instance log and return without doing anything.
     */
    private static boolean initialized = false;
    private static boolean started = false;
    private final String logTag = StringDecoder.decode(new byte[]{}, "");
    private SessionListener listener;
    private boolean debuggable = false;
    /**
     * Open state of the current session; closing it, by the screen receiver or endSession, stops
     * heartbeats and activity reports until startSession reopens it.
     */
    private boolean sessionOpen = true;
    /**
     * When true, the next startSession mints a new sessionId and sessionStart; when false, it
     * keeps them and only restarts timing.
     */
    private boolean freshSession = true;
    private boolean resumed = false;
    private boolean paused = false;
    /**
     * Start of the latest startSession, taken from currentTime and including resumes that keep the
     * old id, so endSession durations count from here rather than from sessionStart.
     */
    private long sessionStartElapsed = 0;
    /**
     * Paired with wallClockBase by resetBaseTimes; currentTime adds the monotonic time elapsed
     * since this point to the wall-clock anchor.
     */
    private long elapsedBase = SystemClock
            .elapsedRealtime();
    private long wallClockBase = System
            .currentTimeMillis();
    private Activity foregroundActivity;
    private List<Activity> activities = null;
    /**
     * Activities started minus activities stopped since start; when a stop brings it to zero, the
     * session ends.
     */
    private int startedCount = 0;
    private String sessionId = StringDecoder.decode(new byte[]{}, "");
    private long sessionStart = 0;
    private final Random random = new Random();
    /**
     * End of the last reported heartbeat interval; each heartbeat reports from here to now and
     * then moves it forward.
     */
    private long lastTick = 0;
    /**
     * Heartbeat period; checkSessionTimeout allows ten extra seconds, so by default a gap above 40
     * 000 ms forces a new session.
     */
    private long timeoutSeconds = 30;
    /**
     * Resume time for each activity class name, in insertion order; a second resume of the same
     * class overwrites the first, and a pause removes the entry.
     */
    private final Map<String, Long> resumeTimes = new LinkedHashMap<String, Long>();

    /**
     * Cancels any pending timerTask before reposting it, so only one heartbeat stays queued;
     * handler failures are swallowed, and a failed post leaves no heartbeat scheduled.
     */
    private void restartTimer() {
        try {
            AdsContextHolder.getHandler().removeCallbacks(timerTask);
        } catch (Exception e) {
        }
        try {
            AdsContextHolder.getHandler().postDelayed(timerTask,
                    timeoutSeconds * 1000);
        } catch (Exception e) {
        }

    }

    private void checkSessionTimeout() {
        // Example with the default 30 s timeout: lastTick at 100 000 and now at 145 000 gives 45
        // 000, which is above 40 000, so a new session id is minted; a gap of 35 000 keeps the
        // current one.
        long elapsed = currentTime() - lastTick;

        if (elapsed > (timeoutSeconds + 10) * 1000) {
            freshSession = true;
            startSession();
        }
    }

    // Periodic heartbeat while the session is open
    private final Runnable timerTask = new Runnable() {

        // Returns without rescheduling when the session is closed or tracking has not started, so
        // the periodic chain stops until restartTimer posts it again.
        public void run() {
            if (!sessionOpen)
                return;
            if (!started)
                return;
            reportInterval();
        }
    };
    private ScreenStateReceiver screenReceiver = null;

    public void start(Context c) {
        if (started) {
            Log.e(logTag,
                    StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Re-anchors the clocks so currentTime follows the wall clock as of this start.
        resetBaseTimes();
        // The receiver is registered on the application context, once per instance, for the three
        // actions added below.
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(new byte[]{}, ""));
            filter.addAction(StringDecoder.decode(new byte[]{}, ""));
            filter.addAction(StringDecoder.decode(new byte[]{}, ""));
            c.getApplicationContext().registerReceiver(screenReceiver, filter);

        }
        // Opens the first session; freshSession starts out true, so a new id is minted here.
        startSession();
        AdsContextHolder.getHandler().postDelayed(timerTask,
                timeoutSeconds * 1000);
        // Set last; the lifecycle callbacks ignore events until this is true.
        started = true;
    }

    public void initialize(Context c, SessionListener listener) {
        if (initialized) {
            Log.e(logTag,
                    StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        resetBaseTimes();
        // The application context must be an Application, or this cast throws.
        Application a = (Application) c.getApplicationContext();
        debuggable = isDebuggable(c);
        // Any previous list is cleared before it is replaced with a new empty one.
        if (activities != null)
            activities.clear();
        activities = new LinkedList<Activity>();
        this.listener = listener;
        registerActivityCallbacks(a);
        initialized = true;
    }

    private void registerActivityCallbacks(Application application) {

        application
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        logEvent(StringDecoder.decode(new byte[]{},
                                "") + activity.getComponentName().getClassName());
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Starts that happen before start are not counted, which is why the stop
                        // count can later drop below zero.
                        if (!started)
                            return;
                        logEvent(StringDecoder.decode(new byte[]{},
                                "") + activity.getComponentName().getClassName());
                        startedCount += 1;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (!started)
                            return;
                        // Listener, preference and metric failures are caught here so the resume
                        // bookkeeping below still runs.
                        try {
                            if (listener != null) {
                                listener.onActivityResumed(activity);

                            }

                            StringDecoder.decode(new byte[]{},
                                    "");

                            StringDecoder.decode(new byte[]{},
                                    "");
                            long defaultVal = 0;

                            // Reads a stored timestamp; with no stored value, the default of 0
                            // makes the gap huge, so the branch below fires.
                            long lastSentTimeMS = LogPrefs.getLong(AdsContextHolder.getContext(),
                                    StringDecoder.decode(new byte[]{}, ""), defaultVal);
                            long timeElapsedMS = (System.currentTimeMillis() - lastSentTimeMS);
                            StringDecoder.decode(new byte[]{},
                                    "");
                            String logmsg = StringDecoder.decode(new byte[]{},
                                    "");
                            logmsg += timeElapsedMS;
                            // A resume keeps the current session id unless the gap exceeds 30 000
                            // ms; for example, a gap of 20 000 leaves freshSession false, while
                            // one of 45 000 sets it back to true, so the next startSession mints a
                            // new id.
                            freshSession = false;
                            if (timeElapsedMS > 30 * 1000) {
                                EventLog.record(StringDecoder.decode(new byte[]{},
                                        ""), null, true, false);
                                // Stores the current time, so the next resume measures its gap
                                // from this report.
                                LogPrefs.putLong(AdsContextHolder.getContext(),
                                        StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

                                try {
                                    EventLogger.publishMetric(AdsContextHolder.getContext(),
                                            StringDecoder.decode(new byte[]{},
                                                    ""));
                                    String message = StringDecoder.decode(new byte[]{},
                                            "");
                                    message += StringDecoder.decode(new byte[]{},
                                            "");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                freshSession = true;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String name = activity.getComponentName().getClassName();
                        logEvent(StringDecoder.decode(new byte[]{},
                                "") + name);
                        // Recorded with currentTime so that onActivityLeft can compute how long
                        // this activity was visible when it pauses.
                        resumeTimes.put(name, currentTime());
                        // A session closed by the screen receiver or by the last stop is reopened
                        // here, after the listener is told through onSessionResume.
                        if (!sessionOpen) {
                            resumeSession();
                        }
                        // If the session was already open, a gap since lastTick above the timeout
                        // plus ten seconds starts a new session.
                        checkSessionTimeout();
                        // Clamped because stops are still subtracted for activities that were
                        // started before start.
                        if (startedCount < 0)
                            startedCount = 0;
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity,
                                                            Bundle outState) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (!started)
                            return;


                        try {
                            if (listener != null) {
                                listener.onActivityPaused(activity);
                            }


                            StringDecoder.decode(new byte[]{},
                                    "");

                            StringDecoder.decode(new byte[]{},
                                    "");

                            String key = StringDecoder.decode(new byte[]{},
                                    "");
                            // Writes the pause time to LogPrefs before the activity report and
                            // heartbeat below.
                            LogPrefs.putLong(AdsContextHolder.getContext(), key, System.currentTimeMillis());


                        } catch (Exception e) {

                        }


                        String name = activity.getComponentName().getClassName();
                        logEvent(StringDecoder.decode(new byte[]{},
                                "") + name);
                        // Reports this activity's visible duration and a heartbeat, which also
                        // restarts the timer.
                        onActivityLeft(name);
                        if (listener != null) {
                            listener.onSessionPaused();
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (!started)
                            return;
                        logEvent(StringDecoder.decode(new byte[]{},
                                "") + activity.getComponentName().getClassName());
                        startedCount -= 1;

                        // Zero means no started activity remains, so the session is ended with a
                        // reason string.
                        if (startedCount == 0) {
                            endSession(StringDecoder.decode(new byte[]{},
                                    ""));
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        logEvent(StringDecoder.decode(new byte[]{},
                                "") + activity.getComponentName().getClassName());
                    }

                });

    }

    private void attachApplication(Application a) {

    }

    private void cleanup() {

    }

    /**
     * Reacts to the broadcast actions registered in start; only one branch changes session state.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {

            // Stores the latest action in a field, and each branch compares it with a string from
            // StringDecoder.
            action = intent.getAction();
            if (StringDecoder.decode(new byte[]{},
                    "").equals(action)) {
                StringDecoder.decode(new byte[]{},
                        "");
                StringDecoder.decode(new byte[]{},
                        "");

            } else if (StringDecoder.decode(new byte[]{},
                    "").equals(action)) {
                StringDecoder.decode(new byte[]{},
                        "");
                StringDecoder.decode(new byte[]{},
                        "");


                // Sends the open interval as a heartbeat before closing, so time up to this
                // broadcast is reported; once closed, timerTask stops and activity reports are
                // dropped until a resume reopens the session.
                if(sessionOpen){
                    reportInterval();
                }
                sessionOpen = false;
            } else if (StringDecoder.decode(new byte[]{},
                    "").equals(action)) {
                ;

            }
        }

    }

    private void resetBaseTimes() {
        elapsedBase = SystemClock.elapsedRealtime();
        wallClockBase = System.currentTimeMillis();
    }

    // Wall-clock time advanced by the monotonic clock since the last reset
    private long currentTime() {
        // Example: a base wall clock of 1 000 000 and 5 000 ms elapsed since the reset gives 1 005
        // 000, unaffected by any later wall-clock changes.
        return wallClockBase
                + (SystemClock.elapsedRealtime() - elapsedBase);
    }

    private void resumeSession() {
        logEvent(StringDecoder.decode(new byte[]{},
                "") + sessionStartElapsed);
        if (listener != null) {
            listener.onSessionResume();
        }
        startSession();
    }

    /**
     * Reseeds the random generator from both clocks on each call.
     */
    private void startSession() {
        sessionStartElapsed = currentTime();
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if (freshSession) {
            // Concatenates rather than adds: a start of 123456 and a random value of 42 give the
            // id "12345642", and random values below 100 add fewer digits.
            sessionId = "" + sessionStartElapsed + random.nextInt(1000);
            sessionStart = sessionStartElapsed;
        }
        // Both fresh and resumed sessions start a new heartbeat interval here, which keeps
        // lastTick current so the timeout check does not fire at once.
        lastTick = sessionStartElapsed;
        sessionOpen = true;
        restartTimer();
    }

    /**
     * Returns the last element of the activity list, or null when the list is missing or empty.
     */
    private Activity getCurrentActivity() {
        Activity foregroundActivity = null;
        if (activities != null && activities.size() > 0)
            foregroundActivity = activities
                    .get(activities.size() - 1);
        return foregroundActivity;
    }

    private void onActivityLeft(String name) {
        long start = 0;
        long end = 0;
        try {
            if (!TextUtils.isEmpty(name)) {
                // If the name was never recorded, remove returns null and unboxing it throws; the
                // catch then skips the activity report, but the heartbeat below still runs.
                start = resumeTimes.remove(name);
                end = currentTime();
                long duration = end - start;
                if (listener != null) {
                    reportActivity(sessionId, sessionStart, name, start,
                            duration);
                }
            }
        } catch (Exception exc) {
            // Ignore all exceptions
        }
        // Sends a heartbeat on every activity pause, even when the activity report was skipped.
        reportInterval();
    }

    private void reportInterval() {

        StringDecoder.decode(new byte[]{},
                "");
        try {
            long now = currentTime();
            if (listener != null) {
                // Example: lastTick 10 000 and now 40 000 report an interval that starts at 10 000
                // and lasts 30 000, then lastTick becomes 40 000; with no listener, lastTick stays
                // put.
                listener.onHeartbeat(sessionId, sessionStart, lastTick, now
                        - lastTick);
                long duration = now - lastTick;
                lastTick = now;
                String msg = StringDecoder.decode(new byte[]{},
                        "") + duration;

            }
        } catch (Exception e) {
            Log.e(logTag,
                    StringDecoder.decode(new byte[]{},
                            ""));
            e.printStackTrace();
        }
        // Reposts the timer after every call, including ones whose heartbeat threw, which keeps
        // the periodic chain alive.
        restartTimer();
    }

    private void logEvent(String msg) {
        boolean flag = debuggable;
    }

    private void reportActivity(String sessionId, long sessionStart,
                                String name, long start, long duration) {
        // Activity reports are dropped while the session is closed; the caller has already checked
        // that the listener is non-null.
        if (!sessionOpen)
            return;
        listener.onActivityReport(sessionId, sessionStart, name, start,
                duration);
    }

    /**
     * Returns true only when the activity was in the list and was removed.
     */
    private boolean removeActivity(Activity activity) {
        boolean ret = false;
        if (activities != null && activities.size() > 0) {
            ret = activities.remove(activity);
        }
        return ret;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application info.
     */
    private boolean isDebuggable(Context c) {
        return ((c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }


    /**
     * Ignored when the session is already closed or tracking has not started, so repeated stops do
     * not report twice.
     */
    private void endSession(String reason) {
        if (!sessionOpen)
            return;
        if (!started)
            return;
        long endTime = currentTime();
        if (listener != null) {
            // Measured from the latest startSession, so after a resume it covers only the resumed
            // stretch, while sessionStart still gives the start of the original session.
            long duration = endTime - sessionStartElapsed;
            logEvent(StringDecoder.decode(new byte[]{},
                    "") + reason + StringDecoder.decode(new byte[]{},
                    "") + duration);
            listener.onSessionEnd(sessionId, sessionStart, duration);
        }
        // Closed even when there is no listener, so timerTask stops and the next resume reopens
        // the session through resumeSession.
        sessionOpen = false;
    }

}
