/*
 * Starts the SDK once per process in Application.onCreate. The AdsState switches are set before
 * AdsSdk.init runs. A SessionTracker is then set up with GameSessionListener and started, and the
 * analytics tracker records the launch.
 */
package com.android.game;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.britelix.inmobi.sdk.ads.AdsSdk;
import com.britelix.inmobi.sdk.ads.AdsState;

import app.ads4.AnalyticsTracker;
import app.session.SessionTracker;

/** The app's Application: the start of the SDK. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK's switches for the parts this app links and starts: Firebase, Facebook and
        // Adjust, the ad managers' waterfalls, their bidders and video ads.
        AdsState.enabled = true;
        AdsState.active = true;
        AdsState.biddingEnabled = true;
        AdsState.videoEnabled = true;
        // The second argument is true only for a debuggable build, taken from the FLAG_DEBUGGABLE
        // bit of the app's own info.
        AdsSdk.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        SessionTracker sessions = new SessionTracker();
        sessions.initialize(this, new GameSessionListener());
        sessions.start(this);
        AnalyticsTracker.getInstance().onLaunch();
    }
}
