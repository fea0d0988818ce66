package com.facebook.ads.internal.api;

import android.content.Context;

/**
 * Stand-in for the Meta Audience Network SDK (com.facebook.ads), the client of
 * an ad network whose server can't be reached from here, so it gets a plain
 * stand-in. The project only reads its version; the stand-in's version is
 * "stand-in".
 */
public final class BuildConfigApi {

    private BuildConfigApi() {
    }

    public static String getVersionName(Context context) {
        return "stand-in";
    }
}
