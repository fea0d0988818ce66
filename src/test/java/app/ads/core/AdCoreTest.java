/*
 * Tests the impression caps of ad units: an AdTaskImpl shown through the BigoAdManager rewarded
 * video, and a RewardedAdapter used as a BaseAd. Each test starts from a reset Bigo SDK and points
 * AdsContextHolder at the Application. It then initializes the BigoAdManager singleton and drains
 * the main looper, so the SDK's posted load work has run before any unit is asked to show. Every
 * listener callback appends a fixed tag to one list, and the tests compare that list to the
 * expected order of callbacks.
 */
package app.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import adapters.RewardedAdapter;
import adimpl.AdTaskImpl;
import app.device.AppUtils;
import app.ads3.BigoAdManager;
import app.ads3.NetworkApplication;

/** The caps of the ad units: a task of the rewarded waterfall, shown through Bigo, and a BaseAd unit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkApplication.class)
public class AdCoreTest {

    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must run first: it clears the SDK's initialized flag and its load and show errors, so
        // the init call below starts a fresh load.
        NetworkApplication.restartBigo();
        Activity left = AdsContextHolder.getCurrentActivity();
        if (left != null) {
            left.finish(); // an earlier test's activity would stand in for the Application below
        }
        app = RuntimeEnvironment.getApplication();
        AdsContextHolder.setContext(app);
        BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
        // init posts its work to the main looper; draining it here means the rewarded ad is
        // already loaded when a test begins.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdTaskImpl task(String code) {
        AdTaskImpl task = new AdTaskImpl(app, code);
        task.setListener(new RewardedAdListener() {
            public void onLoaded(RewardAd ad) { events.add("clicked"); }
            public void onShown(RewardAd ad) { events.add("shown"); }
            public void onRewarded(RewardAd ad) { events.add("rewarded"); }
            public void onClosed(RewardAd ad) { events.add("closed"); }
        });
        return task;
    }

    /**
     * Passes a null activity and the placement "level-end", then drains the looper so the whole
     * show sequence is recorded before the caller asserts.
     */
    private static void show(RewardAd ad) {
        ad.show(null, "level-end");
        idle();
    }

    @Test
    public void aUnitCappedForTheRoundRefusesToShowUntilTheRoundResets() {
        AdTaskImpl task = task("round");
        // With this cooldown, a fresh task is showable and isNearCap already reports that a single
        // impression will reach the round's cap.
        task.setCooldownSeconds(1);
        assertTrue(task.isShowable(false));
        assertTrue("one more impression reaches the cap", task.isNearCap(false));

        show(task);
        assertEquals(List.of("shown", "rewarded", "closed"), events);
        // After the one impression the task stays available, but isShowable(false) turns false:
        // the round's cap blocks only the show.
        assertTrue(task.isAvailable());
        assertFalse(task.isShowable(false));
        assertTrue("the round's cap may be ignored", task.isShowable(true));

        // Clearing the round's impression count makes the same task showable again without
        // ignoring the cap.
        task.resetImpressionCount();
        assertTrue(task.isShowable(false));
    }

    @Test
    public void anImpressionDuringAResetStartsTheNewRoundUncounted() {
        AdTaskImpl task = task("reset");
        task.setCooldownSeconds(1);
        // The first impression falls into the reset and is not counted, so the task is still
        // showable; the second one counts and caps the round.
        task.setResetOnNextImpression(true);
        show(task);
        assertTrue(task.isShowable(false));
        show(task);
        assertFalse(task.isShowable(false));
    }

    @Test
    public void theTotalIsKeptAcrossRunsUntilResetAll() {
        AdTaskImpl task = task("total");
        // The total for the code "total" lives beyond one task object, so it is cleared first to
        // make the count start from zero.
        task.resetAll();
        task.setMaxImpressions(1);
        show(task);
        assertTrue(task.hasReachedMaxImpressions());

        AdTaskImpl again = task("total");
        again.setMaxImpressions(2);
        // A second task with the same code sees the one stored impression: with a maximum of 2 it
        // is not capped but is one impression from it.
        assertFalse(again.isCapped(true));
        assertTrue("one impression is left", again.isNearCap(true));
        again.resetAll();
        again.setMaxImpressions(1);
        assertFalse(again.isCapped(true));
    }

    @Test
    public void aBaseAdUnitIsCappedByItsImpressionsAndByItsPersistedRewards() {
        // Trace: with impressions capped at 2, the first impression makes the unit near its limit
        // and the second caps it.
        BaseAd unit = new RewardedAdapter(app, "");
        unit.setMaxImpressions(2);
        unit.setMaxRewards(3);
        unit.recordImpression();
        assertTrue(unit.isNearLimit());
        assertFalse(unit.isCapped());
        unit.recordImpression();
        assertTrue("isCapped() tells that a cap is reached", unit.isCapped());

        // resetCounters clears only the impression count. The third recorded impression in total
        // makes the stored reward count reach its maximum of 3, which caps the unit.
        unit.resetCounters();
        assertFalse(unit.isCapped());
        unit.recordImpression();
        assertTrue(unit.isMaxRewardsReached());
        assertTrue(unit.isCapped());
        // The reward count is kept in the app's int preferences under the unit's unique key, which
        // is why it outlives resetCounters.
        assertEquals(3, AppUtils.getIntPref(app, unit.getUniqueKey(), 0));
    }
}
