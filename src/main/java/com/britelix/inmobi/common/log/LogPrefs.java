/*
 * Pass-through long preference accessors over AppUtils, the same store DebugUtil's long accessors
 * use. A key written through one class is therefore read by the other.
 */
package com.britelix.inmobi.common.log;

import android.content.Context;

import app.device.AppUtils;

/** long prefs of the log side: the same prefs as AppUtils. */
public final class LogPrefs {

    private LogPrefs() {
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return AppUtils.getLongPref(context, key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        AppUtils.saveLong(context, key, value);
    }
}
