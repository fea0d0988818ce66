/*
 * Checks when EventLog writes its buffered events to the Android log. Ad events wait for pause, a
 * call with its flush argument true writes what is buffered, debug mode writes each event at once,
 * and nothing is recorded while logging is disabled. Each line is matched by its suffix against
 * the JSON of the json.event payload built from the same arguments.
 */
package com.britelix.inmobi.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import json.event.AdEventPayload;
import json.event.KeyValueEvent;
import json.event.NamedIntEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        EventLog.setEnabled(true);
        EventLog.setDebug(false);
        // Pausing flushes whatever an earlier test left buffered, and clearing ShadowLog
        // afterwards drops those lines.
        EventLog.pause(context);
        ShadowLog.clear();
    }

    private static List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void adEventIsWrittenWithItsPayloadJsonOnPause() {
        EventLog.logAdEvent("show", "app", "slot", "req", "reward", 1.5, "cr", "0.2", "US", "op");
        // Logging the ad event writes nothing; the event waits in the buffer.
        assertTrue(lines().isEmpty());

        EventLog.pause(context);
        String json = new AdEventPayload("show", "app", "slot", "req", "reward", 1.5, "cr", "0.2", "US", "op").toJson().toString();
        assertEquals(1, lines().size());
        // The line starts with the event name and ends with the JSON of the payload built from the
        // same ten arguments.
        assertTrue(lines().get(0).startsWith("show") && lines().get(0).endsWith(json));
    }

    @Test
    public void eventsWaitUntilOneAsksForAFlushAndNoneAreKeptWhenDisabled() {
        // The first event waits with flush false; the second, logged with true, writes both lines
        // in the order they were logged.
        EventLog.logEvent("a", "1", false);
        EventLog.logFlag("b", 1, true);
        assertEquals(2, lines().size());
        assertTrue(lines().get(0).endsWith(new KeyValueEvent("a", "1").toJson().toString()));
        assertTrue(lines().get(1).endsWith(new NamedIntEvent("b", 1).toJson().toString()));

        EventLog.setEnabled(false);
        // While disabled, even a call asking for a flush adds no line.
        EventLog.logEvent("c", "2", true);
        assertEquals(2, lines().size());
    }

    @Test
    public void debugWritesEachEventAtOnce() {
        EventLog.setDebug(true);
        EventLog.logMessage("m", "text");
        assertEquals(1, lines().size());
    }
}
