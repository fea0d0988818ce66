package com.maticoo.sdk.core;

import android.app.Activity;

/**
 * Stand-in for the Maticoo ad SDK (com.maticoo.sdk), the client of an ad
 * network whose server can't be reached from here, so it gets a plain
 * stand-in. The project only passes the activity's pause and resume on to it;
 * the stand-in holds no ads or timers, so there is nothing to pause or resume.
 */
public final class MaticooAds {

    private MaticooAds() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
