package com.britelix.inmobi.common.log;

/** Whether the event log records events. */
public final class h_2 {

    private h_2() {
    }

    public static boolean a() {
        return EventLog.isEnabled();
    }
}
