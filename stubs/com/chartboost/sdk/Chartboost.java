package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost ad SDK (com.chartboost), the client of an ad
 * network whose server can't be reached from here, so it gets a plain
 * stand-in. The project only reads its version; the stand-in's version is
 * "stand-in".
 */
public final class Chartboost {

    private Chartboost() {
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}
