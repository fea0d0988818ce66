package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), the client of
 * an ad network whose server can't be reached from here, so it gets a plain
 * stand-in. The project only reads its version through getAdManager(); the
 * stand-in's version is "stand-in".
 */
public final class TTAdSdk {

    private static final TTAdManager adManager = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
