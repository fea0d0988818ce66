/*
 * Read-only view of EventLog's enabled flag for code outside its package.
 */
package com.britelix.inmobi.common.log;

/** Whether the event log records events. */
public final class EventLogState {

    private EventLogState() {
    }

    public static boolean isEnabled() {
        return EventLog.isEnabled();
    }
}
