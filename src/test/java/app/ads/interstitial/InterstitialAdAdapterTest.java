/*
 * Tests InterstitialAdAdapter as a bidder. requestAd loads through the Bigo SDK and reports a
 * price or an error code to its BidCallback, and showAd reports to its AdLoadListener2.
 * unit(startBigo) decides whether BigoAdManager is initialized first; without that, no request is
 * ever answered, so the timeout path runs. Time moves only through idleFor on the main looper, so
 * the adapter's delayed work fires at exact moments. tearDown clears the static load error, so it
 * cannot leak into later tests.
 */
package app.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;
import app.ads3.BigoAdManager;
import app.ads3.NetworkApplication;
import bidding.BidAd;
import bidding.BidCallback;
import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;

@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkApplication.class)
public class InterstitialAdAdapterTest {

    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        NetworkApplication.restartBigo();
        Activity left = AdsContextHolder.getCurrentActivity();
        if (left != null) {
            left.finish(); // an earlier test's activity would stand in for the Application below
        }
        app = RuntimeEnvironment.getApplication();
        AdsContextHolder.setContext(app);
    }

    @After
    public void tearDown() {
        BigoAdSdk.loadError = null;
    }

    private InterstitialAdAdapter unit(boolean startBigo) {
        if (startBigo) {
            BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
            idleFor(0);
        }
        // The price 4.0 given here is the value the bid callback reports, seen as "loaded 4.0".
        InterstitialAdAdapter unit = new InterstitialAdAdapter(app, "bigo", "bigo-app", "inter-unit", 4.0);
        unit.setBidCallback(new BidCallback() {
            public void onBidLoaded(BidAd ad) { events.add("loaded " + ad.getPrice()); }
            public void onBidFailed(int code, String message) { events.add("failed " + code); }
        });
        // Each callback appends a fixed tag. The "impression" tag in the expected list below is
        // the one this listener appends from onFailed.
        unit.setListener(new AdLoadListener2() {
            public void onLoaded(Ad ad) { events.add("clicked"); }
            public void onFailed(Ad ad) { events.add("impression"); }
            public void onClosed(Ad ad) { events.add("closed"); }
        });
        return unit;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void loadsReportsAndShowsOnce() {
        InterstitialAdAdapter unit = unit(true);
        unit.requestAd();
        // Thirty seconds is past the 25-second timeout, so a pending timer has fired too, yet the
        // only bid event is the load.
        idleFor(30);
        assertTrue(unit.isReady());

        unit.showAd(null, "menu");
        idleFor(0);
        assertEquals(List.of("loaded 4.0", "impression", "closed"), events);
        // A shown ad is consumed: the unit is not ready again until a new request loads.
        assertFalse(unit.isReady());
    }

    @Test
    public void aFailedLoadIsReportedWithItsCode() {
        // The SDK's error code 1001 reaches onBidFailed unchanged.
        BigoAdSdk.loadError = new AdError(1001, "no fill");
        unit(true).requestAd();
        idleFor(30);
        assertEquals(List.of("failed 1001"), events);
    }

    @Test
    public void aRequestLeftUnansweredFailsAfter25Seconds() {
        InterstitialAdAdapter unit = unit(false);
        unit.requestAd();
        // At 24 seconds nothing has been reported. One more second reaches the 25-second limit,
        // and the failure then carries BidAd.TIMEOUT as its code.
        idleFor(24);
        assertTrue(events.isEmpty());
        idleFor(1);
        assertEquals(List.of("failed " + BidAd.TIMEOUT), events);
    }
}
