/*
 * Turns event posting and flushing into tasks: each call wraps its arguments in a task bound to
 * this tracker and hands it to the injected queue, which decides when the work runs. Each task
 * gets the tracker as its EventStore.DataHolder, whose getData and setData expose one shared JSON
 * object.
 */
package events;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import tracking.EventStore;
import tracking.FlushTask;
import tracking.PostEventTask;
import tracking.PostFilteredEventTask;
import tracking.TaskQueue;

import org.json.JSONObject;

public class EventTracker implements EventStore.DataHolder {

  private final TaskQueue executor;
  /**
   * Stays null until setData is called.
   */
  private JSONObject data;

  public EventTracker(TaskQueue executor) {
    this.executor = executor;
  }

  @Override
  @VisibleForTesting
  public JSONObject getData(){
    return data;
  }

  @Override
  @VisibleForTesting
  public void setData(JSONObject data){
    this.data=data;
  }

  /**
   * Queues a task that posts the event with the given values.
   */
  public void postEvent(JSONObject inputValues, HashSet<String> exitAdUnits, long score) {
    executor.enqueue(new PostEventTask(this, exitAdUnits, inputValues, score));
  }

  public void flush() {
    executor.enqueue(new FlushTask(this));
  }

  /**
   * Takes the same arguments as postEvent but queues the filtered task type.
   */
  public void postFilteredEvent(JSONObject inputValues, HashSet<String> exitAdUnits, long score) {
    executor.enqueue(new PostFilteredEventTask(this, exitAdUnits, inputValues, score));
  }
}
