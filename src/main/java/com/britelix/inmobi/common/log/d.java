package com.britelix.inmobi.common.log;

/** The event log's debug flag (EventLog.setDebug sets it): payloads then carry the logging state. */
public final class d {

    public static boolean a = false;

    private d() {
    }
}
