package com.inmobi.sdk;

/**
 * Stand-in for the InMobi ad SDK (com.inmobi), the client of an ad network
 * whose server can't be reached from here, so it gets a plain stand-in. The
 * project only reads its version; the stand-in's version is "stand-in".
 */
public final class InMobiSdk {

    private InMobiSdk() {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
