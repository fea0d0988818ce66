/*
 * Static helpers: a debuggable-build check, JSONObject puts that swallow JSONException, and String
 * and long preference access over the shared preferences of AppUtils. The String accessors
 * tolerate a null context and a stored value of another type, while the long ones hand everything
 * to AppUtils.
 */
package com.britelix.inmobi.common.adjust;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.AppUtils;

/** The debug check, the JSON puts that never throw, and String/long prefs (the prefs of AppUtils). */
public final class DebugUtil {

    private DebugUtil() {
    }

    /** True when the app is built debuggable. */
    public static boolean isDebuggable(Context context) {
        // A null context counts as not debuggable. The flag comes from the installed
        // ApplicationInfo, so it reflects how the app was built.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void putString(JSONObject json, String key, String value) {
        putObject(json, key, value);
    }

    public static void putLong(JSONObject json, String key, long value) {
        putObject(json, key, value);
    }

    public static void putObject(JSONObject json, String key, Object value) {
        try {
            // JSONObject.put throws JSONException on a null key or a non-finite double such as
            // NaN. The trace is printed and the object stays unchanged.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return AppUtils.getPrefs(context).getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void setPrefString(Context context, String key, String value) {
        if (context != null) {
            // apply() writes in the background. A null context drops the value without notice.
            AppUtils.getPrefs(context).edit().putString(key, value).apply();
        }
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return AppUtils.getLongPref(context, key, defaultValue);
    }

    public static void setPrefLong(Context context, String key, long value) {
        AppUtils.saveLong(context, key, value);
    }
}
