/*
 * Singleton that tracks the host activity's lifecycle and links the ad stack to it. attach stores
 * the activity, points AdListenerRouter at the given bridge and sets ready, which sendPending
 * checks before replaying stored values. start and stop flip the foreground flags here and in
 * AdsContextHolder and start or stop the plugins. Permission and activity-result callbacks are
 * passed on to PermissionTracker.
 */
package ads.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import app.ads4.AdManager2;
import codec.StringDecoder;
import intents.IntentUrlHandler;
import permissions.PermissionTracker;
import app.sdk.AdSdkFacade;

public class AdSession {

    public Activity activity = null;
    public boolean ready = false;

    private static AdSession INSTANCE = new AdSession();
    private boolean initialized = false;
    public boolean inForeground = false;
    public String message = "";

    private AdSession() {
    }

    public static AdSession getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity) {
        AdSdkFacade.getInstance().trackResume();
        AdsContextHolder.active = true;
        inForeground = true;
        StringDecoder.decode(new byte[]{}, "");
        String mActivity = StringDecoder.decode(new byte[]{}, "") + activity.getClass().getSimpleName();
        // The content view is attached only once per session
        if(!initialized){
            try {
                // The banner goes into the window's android.R.id.content view. A failure is only
                // printed and initialized still becomes true, so the banner is not retried on a
                // later start.
                AdManager2.getInstance().showBanner(activity, (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
            } catch (Exception e){
                e.printStackTrace();
            }
            initialized = true;
        }
        // Runs on every start, unlike the banner step above.
        AdSdkFacade.getInstance().startPlugins(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionTracker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPause(Activity activity) {
        AdSdkFacade.getInstance().startBilling(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PermissionTracker.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        AdSdkFacade.getInstance().onActivityCreate(activity, savedInstanceState);
        AdSdkFacade.getInstance().trackPause();
    }

    public void attach(Activity act, AdBridge bridge, ViewGroup group) {
        AdSdkFacade.getInstance().trackError();
        // The context and delegate are set before ready becomes true. sendPending, which checks
        // ready, therefore sees the new delegate.
        AdsContextHolder.setContext(act);
        AdSdkFacade.getInstance().onAppPause(act);
        AdListenerRouter.getInstance().setDelegate(bridge);
        this.activity = act;
        // ready is never cleared in this class. A second attach just replaces the activity and the
        // delegate.
        ready = true;
        IntentUrlHandler.getInstance().bind(act, group);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public void stop(Activity activity) {
        // Mirrors start: both foreground flags turn false before the plugins stop.
        AdsContextHolder.active = false;
        inForeground = false;
        AdSdkFacade.getInstance().stopPlugins(activity);
    }


    public interface SessionCallback {
        void onEvent(String event, String data);
    }
}
