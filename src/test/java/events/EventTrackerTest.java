/*
 * Checks EventTracker's merging and flushing on its TaskQueue. Values from both posts are
 * combined, except for units in the exited set. Flush empties the data and writes it to the log.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.britelix.inmobi.common.log.EventLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tracking.TaskQueue;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Test
    public void postsMergeValuesExitedUnitsDropAndFlushWritesTheLog() throws Exception {
        EventLog.setEnabled(true);
        TaskQueue queue = new TaskQueue();
        EventTracker tracker = new EventTracker(queue);
        HashSet<String> exited = new HashSet<>(Collections.singleton("unitB"));
        tracker.postEvent(new JSONObject("{\"unitA\":1,\"unitB\":2}"), exited, 5);
        tracker.postFilteredEvent(new JSONObject("{\"unitB\":3,\"unitC\":4}"), exited, 6);
        await(queue);
        JSONObject data = tracker.getData();
        assertEquals(1, data.getInt("unitA"));
        // unitB is dropped from both posts, both its 2 and its 3, because the same exited set is
        // passed to each.
        assertFalse(data.has("unitB"));
        assertEquals(4, data.getInt("unitC"));

        tracker.flush();
        await(queue);
        assertNull(tracker.getData());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"unitC\":4")));
    }

    /**
     * The latch task is queued behind the tracker's work, so this relies on the queue running
     * tasks in the order queued. The 5 s bound fails the test instead of letting it hang.
     */
    private static void await(TaskQueue queue) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        queue.enqueue(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
