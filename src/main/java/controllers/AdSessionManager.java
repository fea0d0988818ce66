/*
 * Keeps one shared session ad unit's state: init stores the Application, setAdUnitId or
 * updateAdUnitId store the unit id, and onResume and onPause track which Activity is in front.
 * destroy clears all three fields, so init and an id must be set again before the unit is used.
 */
package controllers;

import android.app.Activity;
import android.app.Application;

/**
 * The mediation side's session ad unit: the ad unit id it is set up with, and the Activity it
 * may show on while that Activity is resumed (MediationSdk passes the lifecycle on).
 */
public class AdSessionManager {

    private static final AdSessionManager INSTANCE = new AdSessionManager();

    Application application;
    String adUnitId;
    Activity activity;

    /**
     * Not private, so that AdUnitManager can extend the class.
     */
    AdSessionManager() {
    }

    public static AdSessionManager getInstance() {
        return INSTANCE;
    }

    public AdSessionManager init(Application application) {
        this.application = application;
        return this;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void updateAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void onResume(Activity activity) {
        this.activity = activity;
    }

    public void onPause(Activity activity) {
        // Only the Activity that was recorded can clear it: if a newer Activity resumed before an
        // older one paused, the late pause leaves the newer one in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void destroy() {
        application = null;
        adUnitId = null;
        activity = null;
    }
}
