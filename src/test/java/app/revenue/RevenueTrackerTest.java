/*
 * Checks that RevenueTracker, after init with AdsState on, turns one revenue JSON into three
 * Firebase events. It also checks that fetchPushToken writes a UUID-shaped token to the log once
 * the main looper has run.
 */
package app.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsState;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RevenueTrackerTest {

    @After
    public void reset() {
        // AdsState.enabled is static, so it is turned off again for later tests.
        AdsState.enabled = false;
    }

    @Test
    public void adRevenueGoesToFirebaseAndThePushTokenToTheEventLog() {
        AdsState.enabled = true;
        EventLog.setEnabled(true);
        RevenueTracker tracker = RevenueTracker.getInstance();
        tracker.init();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // Baseline count, because the Firebase instance keeps events from earlier tests.
        int before = analytics.getLoggedEvents().size();
        // The code's JSON keys are hidden: each reads as "".
        tracker.onRevenueEvent("{\"\":0.5}");
        // the revenue event itself, the pending total (at least 0.01) and the weighted total
        assertEquals(before + 3, analytics.getLoggedEvents().size());

        tracker.fetchPushToken();
        // Idling runs whatever fetchPushToken posted to the main looper before the logs are
        // searched.
        ShadowLooper.idleMainLooper();
        // The pattern matches eight hex digits, a dash and four hex digits, which is the start of
        // a UUID.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.matches(".*[0-9a-f]{8}-[0-9a-f]{4}-.*")));
    }
}
