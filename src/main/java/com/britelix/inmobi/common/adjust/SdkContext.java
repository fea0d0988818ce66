/*
 * Package-private statics. init stores the Application in AdsContextHolder, getContext reads the
 * holder's current context back, and a map of custom params is guarded by the class lock.
 */
package com.britelix.inmobi.common.adjust;

import android.app.Application;
import android.content.Context;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import java.util.HashMap;
import java.util.Map;

/** Adjust's context (the SDK's shared context holder) and the map of event keys to Adjust event tokens. */
final class SdkContext {

    /**
     * setCustomParams replaces this map whole. The getter hands out the same instance, so callers
     * share it and can change it outside the lock.
     */
    private static Map<String, String> customParams = new HashMap<>();

    private SdkContext() {
    }

    static void init(Application application) {
        AdsContextHolder.setContext(application);
    }

    static Context getContext() {
        return AdsContextHolder.getContext();
    }

    static synchronized Map<String, String> getCustomParams() {
        return customParams;
    }

    static synchronized void setCustomParams(Map<String, String> params) {
        customParams = params;
    }
}
