/*
 * Application used through @Config by the Bigo-related tests, together with the static reset that
 * each of those tests calls at the start of setUp.
 */
package app.ads3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import sg.bigo.ads.BigoAdSdk;

/**
 * A test Application whose blank service name is the connectivity service. The Bigo managers ask
 * for that service under a hidden name, which is blank here; a built app's decoder makes it the
 * connectivity service, so their network check (and with it every load) can run.
 */
public class NetworkApplication extends Application {

    @Override
    public Object getSystemService(String name) {
        // Only an empty name is redirected; every other service name passes through unchanged.
        return super.getSystemService(name.isEmpty() ? Context.CONNECTIVITY_SERVICE : name);
    }

    /**
     * A new run of the app: the Bigo stand-in not started, no load or show error, and no Activity in front
     * (an earlier test's one is finished), so the SDK's context is this Application.
     */
    public static void restartBigo() throws Exception {
        Field initialized = BigoAdSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The field is static, so the target is null. Clearing it makes the next
        // BigoAdManager.init start the SDK again.
        initialized.setBoolean(null, false);
        BigoAdSdk.loadError = null;
        BigoAdSdk.showError = null;
        // The throwaway Activity is registered and then finished, so the holder is left without a
        // running Activity.
        Activity previous = Robolectric.buildActivity(Activity.class).create().get();
        AdsContextHolder.setContext(previous);
        previous.finish();
    }
}
