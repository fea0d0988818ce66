package com.tapjoy;

/**
 * Stand-in for the Tapjoy ad SDK (com.tapjoy), the client of an ad network
 * whose server can't be reached from here, so it gets a plain stand-in. The
 * project only reads its version; the stand-in's version is "stand-in".
 */
public final class Tapjoy {

    private Tapjoy() {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
