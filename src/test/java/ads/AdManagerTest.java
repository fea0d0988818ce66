/*
 * Drives AdManager from parsed JSON through the shared MaxInterstitialManager. The test sets the
 * unit without loading and parses three entries. It then reads the private ads list by reflection
 * to cap and price the first adapter, and shows twice. The listener records every event and each
 * shown ad: the first show checks the shown, rewarded, closed order, and the second shows which
 * adapter the cap hands the turn to. tearDown must run so that the finished activity and the
 * enabled AdsContextHolder flag do not leak into other tests.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ads.banner.MaxInterstitialManager;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import vendor.RewardedAdAdapter;

/**
 * The rewarded-video waterfall over the MAX stand-in. Every config key is a hidden (blank)
 * literal, so a parsed entry's fields all read one value: "" gives the supported type with no
 * cap and no floor price; the caps and prices are then set on the parsed adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Activity activity;

    @After
    public void tearDown() {
        activity.finish();
        AdsContextHolder.enabled = false;
    }

    @Test
    public void parsedAdsLoadAndShowInOrderUntilEachIsCapped() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsContextHolder.setContext(activity);
        AdsContextHolder.enabled = true;
        MaxInterstitialManager.getInstance().setAdUnitIdWithoutLoad("reward");
        AdManager manager = AdManager.getInstance();
        List<RewardAd> shown = new ArrayList<>();
        List<String> events = new ArrayList<>();
        manager.setListener(new RewardedAdListener() {
            public void onLoaded(RewardAd ad) { events.add("loaded"); }
            public void onShown(RewardAd ad) { shown.add(ad); events.add("shown"); }
            public void onRewarded(RewardAd ad) { events.add("rewarded"); }
            public void onClosed(RewardAd ad) { events.add("closed"); }
        });
        // Before anything is parsed the manager has no candidates, so nothing is ready.
        assertFalse(manager.hasReadyAd("level"));

        JSONObject entry = new JSONObject().put("", "");
        manager.parseAds(new JSONArray().put(entry).put(entry).put(new JSONObject().put("", "banner")));
        // Idling the main looper lets the loads started by parseAds finish before the ads list is
        // read.
        idle();
        Field field = AdManager.class.getDeclaredField("ads");
        field.setAccessible(true);
        List<?> ads = (List<?>) field.get(manager);
        assertEquals("an unsupported type is left out", 2, ads.size());
        RewardedAdAdapter first = (RewardedAdAdapter) ads.get(0);
        // A cap of 1 lets the first adapter show once, and its 2.5 becomes the top price because
        // the second adapter has no price set.
        first.setCap(1);
        first.setFloorPrice(2.5);
        assertTrue(manager.hasReadyAd("level"));
        assertEquals(2.5, manager.getTopPrice(), 0);

        manager.showAd(activity, "level");
        idle();
        assertEquals(List.of("shown", "rewarded", "closed"), events);
        // The second show finds the first adapter at its cap of 1, so it falls to ads.get(1).
        manager.showAd(activity, "level");
        idle();
        assertSame(first, shown.get(0));
        assertSame("the capped first gives way to the next", ads.get(1), shown.get(1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
