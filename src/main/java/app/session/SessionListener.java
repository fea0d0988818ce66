/*
 * Callback contract through which session tracking reports pauses, resumes, periodic heartbeats,
 * session ends and per-activity visible durations, with times in milliseconds.
 */
package app.session;

import android.app.Activity;

public interface SessionListener {

    public void onSessionPaused();

    public void onHeartbeat(String sessionId, long sessionStart,
                            long intervalStart, long duration);

    public void onSessionResume();

    public void onSessionEnd(String sessionId, long sessionStart,
                             long duration);

    public void onActivityReport(String sessionId, long sessionStart,
                                 String activityName, long activityStart, long duration);

    public void onActivityPaused(Activity activity);

    public void onActivityResumed(Activity activity);

}
