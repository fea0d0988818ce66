/*
 * Static pass-throughs to AdsContextHolder, so both sides share one context and one Handler.
 */
package threading;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

/** The mediation side's view of the one context holder: its context and main-thread Handler. */
public final class MainThreadPoster {

    private MainThreadPoster() {
    }

    public static void init(Application application) {
        AdsContextHolder.setContext(application);
    }

    public static void setActivity(Activity activity) {
        // The Activity goes through the same setContext call that init uses for the Application.
        AdsContextHolder.setContext(activity);
    }

    public static Context getContext() {
        return AdsContextHolder.getContext();
    }

    public static Handler getHandler() {
        return AdsContextHolder.getHandler();
    }
}
