package com.ironsource.mediationsdk.utils;

/**
 * Stand-in for the ironSource ad SDK (com.ironsource), the client of an ad
 * network whose server can't be reached from here, so it gets a plain
 * stand-in. The project only reads its version; the stand-in's version is
 * "stand-in".
 */
public final class IronSourceUtils {

    private IronSourceUtils() {
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}
