/*
 * Reports the holder's data under a fixed event name, then clears it.
 */
package tracking;

import com.britelix.inmobi.common.log.EventLog;

import codec.StringDecoder;

/** Writes the data to the event log at once and starts it anew. */
public class FlushTask implements Runnable {

    private final EventStore.DataHolder holder;

    public FlushTask(EventStore.DataHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // With no data nothing is reported, so two flushes in a row send only once.
        if (holder.getData() != null) {
            EventLog.reportEvent(StringDecoder.decode(new byte[]{}, ""), holder.getData(), true);
            // With the data cleared, the next post starts a fresh object.
            holder.setData(null);
        }
    }
}
