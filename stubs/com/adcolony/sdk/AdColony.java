package com.adcolony.sdk;

/**
 * Stand-in for the AdColony ad SDK (com.adcolony), the client of an ad network
 * whose server can't be reached from here, so it gets a plain stand-in. The
 * project only reads its version; the stand-in's version is "stand-in".
 */
public final class AdColony {

    private AdColony() {
    }

    /**
     * This stub gives a fixed string, while AdColony's own getSDKVersion returns the SDK's
     * version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
