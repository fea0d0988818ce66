/*
 * Checks the order of RewardVideoManager's callbacks. An auto-loading unit is ready after the main
 * looper runs. A show yields impression, reward and close, then a fresh load. Showing a unit that
 * never loaded ends with a close alone.
 */
package rewardad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.ads.api.AdError;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty event list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback appends a fixed word, plus the eCPM for loads, so the whole callback order can
     * be compared as one list.
     */
    private RewardVideoListener recorder() {
        return new RewardVideoListener() {
            public void onAdLoaded(ATAdInfo info) { events.add("loaded " + info.getEcpm()); }
            public void onAdRewarded() { events.add("rewarded"); }
            public void onAdError(AdError error) { events.add("adError"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdImpression() { events.add("impression"); }
            public void onError(AdError err) { events.add("error"); }
        };
    }

    @Test
    public void autoLoadsShowsRewardsClosesLogsRevenueAndLoadsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        AdsContextHolder.setContext(context);
        // The eCPM set for the unit id used below comes back in each onAdLoaded, which gives the
        // "loaded 2500.0" entries.
        ATRewardVideoAutoAd.ecpms.put("at-video", 2500.0);
        RewardVideoManager manager = new RewardVideoManager("at-video", true);
        manager.setListener(recorder());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isReady());

        EventLog.setEnabled(true);
        EventLog.pause(context);
        // Clearing after the pause drops the lines written for the first load, so only the lines
        // from the show are counted below.
        ShadowLog.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The second "loaded" entry shows that the manager loads again after the close.
        assertEquals(List.of("loaded 2500.0", "impression", "rewarded", "closed", "loaded 2500.0"), events);

        EventLog.pause(context);
        assertEquals("impression, reward and close are each logged", 3, ShadowLog.getLogsForTag("").size());
    }

    @Test
    public void aVideoThatFailsToPlayEndsWithClose() {
        AdsContextHolder.setContext(RuntimeEnvironment.getApplication());
        RewardVideoManager manager = new RewardVideoManager("at-unloaded", false);
        manager.setListener(recorder());
        manager.show(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("closed"), events);
    }
}
