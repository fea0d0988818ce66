/*
 * Checks that EventLogger.publishWithParams writes an event to the EventLog only after PublishSdk
 * has been initialised with publishing on. EventLog in debug mode prints to Logcat, and the params
 * map appears as JSON in that line.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.publish.PublishSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Test
    public void publishedEventsReachTheEventLogOnlyWhenPublishingIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        EventLog.setEnabled(true);
        EventLog.setDebug(true);
        EventLog.pause(app); // what the app's start logged is written first
        // Cleared so that only lines from the publish calls below are counted.
        ShadowLog.clear();

        PublishSdk.init(app, "id", false);
        EventLogger.publishWithParams(app, "open", Collections.singletonMap("k", "v"));
        // With publishing off, nothing is logged.
        assertEquals(0, ShadowLog.getLogs().size());

        PublishSdk.init(app, "id", true);
        EventLogger.publishWithParams(app, "open", Collections.singletonMap("k", "v"));
        assertEquals(1, ShadowLog.getLogs().size());
        assertTrue(ShadowLog.getLogs().get(0).msg.contains("{\"k\":\"v\"}"));
        // Debug mode is static, so it is switched off for later tests.
        EventLog.setDebug(false);
    }
}
