package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), the client of
 * an ad network whose server can't be reached from here, so it gets a plain
 * stand-in. The project only reads its version from it; the stand-in's version
 * is "stand-in".
 */
public class TTAdManager {

    TTAdManager() {
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
