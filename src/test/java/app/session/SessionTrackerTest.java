/*
 * Runs SessionTracker against a real MainActivity lifecycle and records, in order, the name of
 * every SessionListener method it calls. The static initialized and started flags are cleared by
 * reflection first, so initialize and start run again. Then 31 seconds of main-looper time must
 * bring a heartbeat, and pausing and stopping the screen must bring the activity report and the
 * session end.
 */
package app.session;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.game.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Test
    public void heartbeatScreenTimeAndSessionEndReachTheListener() throws Exception {
        // The tracker's started/initialized flags are static: the app's start of an earlier test set them.
        for (String flag : new String[]{"initialized", "started"}) {
            Field field = SessionTracker.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        List<String> heard = new ArrayList<>();
        // The proxy answers every listener method by appending its name and returning null, so the
        // assertions check only which callbacks arrived, not their arguments.
        SessionListener listener = (SessionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                });
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker tracker = new SessionTracker();
        tracker.initialize(app, listener);
        tracker.start(app);

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs every task posted to the main looper within the next 31 simulated seconds, so a
        // heartbeat scheduled in that span reaches the listener.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // Each assertion message is the recorded list, so a failure shows which callbacks did
        // arrive.
        assertTrue(heard.toString(), heard.contains("onHeartbeat"));
        screen.pause().stop();
        assertTrue(heard.toString(), heard.contains("onActivityReport"));
        assertTrue(heard.toString(), heard.contains("onSessionEnd"));
    }
}
