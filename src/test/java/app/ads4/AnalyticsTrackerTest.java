/*
 * Checks that AnalyticsTracker sends a launch milestone event to Firebase at the third, fifth and
 * eighth launch. Once the first run lies more than a day back, it also sends one retention event
 * for each milestone reached, and only once. The static key fields are overwritten by reflection
 * before the tracker is first used, so every stored counter gets its own pref name.
 * AdsContextHolder must hold the application and AdsState.enabled must be on before events are
 * counted.
 */
package app.ads4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.device.AppUtils;

/**
 * Launch and retention analytics. The pref keys are hidden (blank) literals; a built app's keys
 * differ, so the test gives each its own name first.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @After
    public void tearDown() {
        // AdsState.enabled is static, so it is turned off again to keep later tests from running
        // with ads on.
        AdsState.enabled = false;
    }

    @Test
    public void launchMilestonesAndSecondDayRetentionReachFirebase() throws Exception {
        // Each static key field is set to its own name so the six values land under distinct pref
        // keys; this has to happen before getInstance and onLaunch read them.
        for (String key : new String[]{"firstRunKey", "launchCountKey", "lastCheckKey", "promoCountKey", "retentionCountKey", "retentionLoggedKey"}) {
            Field field = AnalyticsTracker.class.getDeclaredField(key);
            field.setAccessible(true);
            field.set(null, key);
        }
        Application app = RuntimeEnvironment.getApplication();
        AdsContextHolder.setContext(app);
        AdsState.enabled = true;
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        // Events are counted from this baseline because the Firebase instance keeps events logged
        // earlier in the run.
        int before = firebase.getLoggedEvents().size();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();

        for (int launch = 1; launch <= 8; launch++) {
            tracker.onLaunch();
            // Launches 1 and 2 send nothing; for example launch 4 expects 1 (milestone 3 only),
            // launch 7 expects 2 and launch 8 expects 3.
            int expected = launch < 3 ? 0 : launch < 5 ? 1 : launch < 8 ? 2 : 3;
            assertEquals("launch " + launch, expected, firebase.getLoggedEvents().size() - before);
        }
        assertNull("milestone 3", firebase.getLoggedEvents().get(before).params);
        assertNotNull("the eighth launch sends the promo event with its parameters", firebase.getLoggedEvents().get(before + 2).params);

        tracker.onStart();
        assertEquals("no retention events on the first day", 3, firebase.getLoggedEvents().size() - before);
        // Moving the first-run time 25 hours back makes the next onStart fall on day two.
        AppUtils.saveLong(app, "firstRunKey", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        tracker.onStart();
        // The 3 launch events plus one retention event for each of the milestones 3, 5 and 8 give
        // 6.
        assertEquals("day two: the thresholds 3, 5 and 8 that eight launches reached", 6, firebase.getLoggedEvents().size() - before);
        tracker.onStart();
        assertEquals("sent once", 6, firebase.getLoggedEvents().size() - before);
    }
}
