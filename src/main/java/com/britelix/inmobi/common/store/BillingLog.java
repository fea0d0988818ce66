/*
 * Thin wrappers over android.util.Log at debug and info level, taking the caller's tag.
 */
package com.britelix.inmobi.common.store;

import android.util.Log;

/** The billing code's log lines, at debug or info level. */
public final class BillingLog {

    private BillingLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
