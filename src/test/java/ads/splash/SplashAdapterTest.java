/*
 * Runs a SplashAdapter end to end under NetworkApplication. The Bigo SDK is restarted and
 * initialised on the Application, then the splash loads with a price of 0.8 and reports to an
 * AdLoadListener2. It then shows and passes the splash's events on to an AdCallback. One list
 * records the load results and the callbacks in order, so the final check fixes both which events
 * fire and their sequence.
 */
package ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.ads.core.AdCallback;
import app.ads3.BigoAdManager;
import app.ads3.NetworkApplication;
import preload.AdLoadListener2;
import preload.PreloadAd;

/** The splash unit of AdPreloader's batch: it loads, reports and shows a Bigo splash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkApplication.class)
public class SplashAdapterTest {

    @Test
    public void loadsReportsTheLoadAndPassesTheShownSplashsEventsOn() throws Exception {
        NetworkApplication.restartBigo();
        Activity left = AdsContextHolder.getCurrentActivity();
        if (left != null) {
            left.finish(); // an earlier test's activity would stand in for the Application below
        }
        Application app = RuntimeEnvironment.getApplication();
        AdsContextHolder.setContext(app);
        BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
        // Idling lets the SDK's posted init finish before the splash loads.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> events = new ArrayList<>();
        // The 0.8 passed here is the price the load listener reports, and splash-slot is the
        // placement it reports.
        SplashAdapter splash = new SplashAdapter(app, "bigo", "bigo-app", "splash-slot", 0.8);
        splash.setLoadListener(new AdLoadListener2() {
            public void onLoaded(PreloadAd ad) { events.add("loaded " + ad.getPlacement() + " " + ad.getPrice()); }
            public void onError(int code, String message) { events.add("error " + code); }
        });
        splash.setAdCallback(new AdCallback() {
            public void onAdClosed() { events.add("closed"); }
            public void onAdFinished() { events.add("finished"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdSkipped() { events.add("skipped"); }
            public void onAdImpression() { events.add("impression"); }
        });
        splash.load();
        shadowOf(Looper.getMainLooper()).idle();
        // The load completes on the looper, so readiness is checked only after idling.
        assertTrue(splash.isReady());

        splash.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing yields an impression and then finished, with no click, skip or close in between.
        assertEquals(List.of("loaded splash-slot 0.8", "impression", "finished"), events);
    }
}
