/*
 * Static log helpers: a Log.i pass-through, a version string fixed at class load, and the user id
 * taken from the device token of DeviceInfo.
 */
package com.britelix.inmobi.common.log;

import android.util.Log;

import app.device.DeviceInfo;
import codec.StringDecoder;

/** The log side's version, its user id, and a plain log line. */
public final class LogUtils {

    private static final String VERSION = StringDecoder.decode(new byte[]{}, "");

    private LogUtils() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static String getVersion() {
        return VERSION;
    }

    /** The id the events are logged under: the device's id, "" until the SDK has a context. */
    public static String getUserId() {
        // Fetched on every call rather than cached, so a token that appears later is picked up.
        return DeviceInfo.getDeviceToken();
    }
}
