package com.unity3d.ads;

/**
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), the client of an ad
 * network whose server can't be reached from here, so it gets a plain
 * stand-in. The project only reads its version; the stand-in's version is
 * "stand-in".
 */
public final class UnityAds {

    private UnityAds() {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
