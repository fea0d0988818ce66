/*
 * A public static switch read by EventLog.add: while it is true, each added event flushes the
 * queue at once.
 */
package com.britelix.inmobi.common.log;

/** The event log's debug flag (EventLog.setDebug sets it): payloads then carry the logging state. */
public final class EventLogDebug {

    public static boolean enabled = false;

    private EventLogDebug() {
    }
}
