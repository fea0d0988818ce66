/*
 * Starts the app under Robolectric and checks what its start wires up: the Application class, the
 * launcher Activity handed to AdSession while in the foreground, a ready PurchaseManager, the
 * analytics tracker's Firebase instance and the session id. The second test clears AdsSdk's static
 * initialized flag and RemoteConfig's cached config by reflection, so that AdsSdk.init runs as it
 * would in a new process. It then checks that the push token appears in the log after the main
 * looper idles.
 */
package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import ads.session.AdSession;
import ads.session.SdkBridge;
import app.ads4.AnalyticsTracker;
import app.settings.RemoteConfig;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsSdk;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCreatesApplicationAndActivity() throws Exception {
        // Robolectric builds the Application class named in the manifest, so this checks that the
        // manifest names GameApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity instanceof MainActivity);
        assertSame(activity, AdSession.getInstance().getActivity()); // the Activity's lifecycle goes to the SDK
        assertTrue(AdSession.getInstance().inForeground);
        assertTrue(ads.bridge.PurchaseManager.getInstance().isReady());
        // The analytics field is private, so it is read from the singleton by reflection.
        Field analytics = AnalyticsTracker.class.getDeclaredField("analytics");
        analytics.setAccessible(true);
        assertNotNull("launch analytics holds its Firebase instance", analytics.get(AnalyticsTracker.getInstance()));
        assertEquals("1.0", SdkBridge.getSessionId()); // the manifest's version name
        activity.finish();
    }

    @Test
    public void theSdksStartReportsThePushToken() throws Exception {
        Field initialized = AdsSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false); // a new process: an earlier test's start, settings and log switch are forgotten
        Field settings = RemoteConfig.class.getDeclaredField("config");
        settings.setAccessible(true);
        settings.set(RemoteConfig.getInstance(), null);
        // The log is enabled and cleared after the reset, so only lines written by this start are
        // searched.
        EventLog.setEnabled(true);
        ShadowLog.clear();
        Application app = RuntimeEnvironment.getApplication();
        // The debug argument follows the manifest's debuggable flag, as the app's own start would.
        AdsSdk.init(app, (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // getResult is read only after idling, once the task has completed; reading an unfinished
        // Task throws.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        shadowOf(Looper.getMainLooper()).idle();
        // A substring search over every captured message looks for the token inside a one-entry
        // JSON object.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("{\"\":\"" + token.getResult() + "\"}")));
    }
}
