/*
 * One worker thread takes tasks in the order they were queued, so each task sees the changes of
 * the tasks before it.
 */
package tracking;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the tracking tasks one after the other, in the order queued, off the main thread. */
public class TaskQueue {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void enqueue(Runnable task) {
        executor.execute(task);
    }
}
