package controllers;

import android.app.Activity;
import android.app.Application;

/**
 * The mediation side's second ad unit: the ad unit id it is set up with, and the Activity it
 * may show on while that Activity is resumed (MediationSdk passes the lifecycle on).
 */
public class AdUnitManager {

    private static final AdUnitManager INSTANCE = new AdUnitManager();

    Application application;
    String adUnitId;
    Activity activity;

    private AdUnitManager() {
    }

    public static AdUnitManager getInstance() {
        return INSTANCE;
    }

    public AdUnitManager init(Application application) {
        this.application = application;
        return this;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void onResume(Activity activity) {
        this.activity = activity;
    }

    public void onPause(Activity activity) {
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
