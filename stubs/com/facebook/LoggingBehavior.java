package com.facebook;

/**
 * Stand-in for the Facebook SDK core (com.facebook.android:facebook-core: its
 * POM names AAR dependencies as jars, so Maven can't resolve it, and its app
 * events server can't be reached): what the SDK writes to the log when debug logging is on.
 */
public enum LoggingBehavior {
    /**
     * Only APP_EVENTS is declared here; the Facebook SDK's enum has more behaviors, such as
     * REQUESTS.
     */
    APP_EVENTS
}
