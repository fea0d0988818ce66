/*
 * Forwards three of the session tracker's callbacks to EventLog and ignores the pause, resume and
 * per-activity events. Heartbeats and session ends are logged under a prefix joined to the session
 * id, with the duration as the value. They differ only in the last flag: false for a heartbeat,
 * true for the end. Screen reports are logged under the activity's name.
 */
package com.android.game;

import android.app.Activity;

import app.session.SessionListener;
import codec.StringDecoder;

import com.britelix.inmobi.common.log.EventLog;

/** The app's listener of the session tracker: heartbeats, session ends and screen times go to the event log. */
public class GameSessionListener implements SessionListener {

    @Override
    public void onSessionPaused() {
    }

    @Override
    public void onHeartbeat(String sessionId, long sessionStart, long intervalStart, long duration) {
        EventLog.logEvent(StringDecoder.decode(new byte[]{}, "") + sessionId, String.valueOf(duration), false);
    }

    @Override
    public void onSessionResume() {
    }

    @Override
    public void onSessionEnd(String sessionId, long sessionStart, long duration) {
        EventLog.logEvent(StringDecoder.decode(new byte[]{}, "") + sessionId, String.valueOf(duration), true);
    }

    @Override
    public void onActivityReport(String sessionId, long sessionStart, String activityName, long activityStart, long duration) {
        // Only the activity name and the duration are used; the session id and the start times are
        // dropped.
        EventLog.logEvent(activityName, String.valueOf(duration), false);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }
}
