package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the Fyber Marketplace ad SDK (com.fyber.inneractive), the
 * client of an ad network whose server can't be reached from here, so it gets
 * a plain stand-in. The project only reads its version; the stand-in's version
 * is "stand-in".
 */
public final class InneractiveAdManager {

    private InneractiveAdManager() {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
