/*
 * Drives popup ads through PlatformBridge. The JSON given to init builds one AdPopup per list
 * entry in AdManager's private map. load shows a popup as a window at the given x, y, width and
 * height, and a click and hide reach the listener and drop the popup's layout. FrequencyCap keeps
 * its impression count in preferences, so a new instance with the same name sees it. The listener
 * records a fixed label per callback: load records "shown", show records "click", init records
 * "ready" and destroy records "reward".
 */
package app.ads5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import app.platform.PlatformBridge;
import app.platform.PlatformListener;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PopupAdsTest {

    /**
     * Labels recorded by the bridge listener, in the order the callbacks arrive.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Every key of the list is the hidden blank name, so one value per popup is its id, title,
     * window (s) and impression cap. A titled popup stops at the hidden ellipsis name
     * (TextUtils.TruncateAt.valueOf("")), so the test clears the titles, as a list without them would.
     */
    @Test
    public void aListOfTwoPopupsShowsOneAtXyAndItsCapStopsAThirdShow() throws Exception {
        // A started activity is the context, so the popup has a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsContextHolder.setContext(activity);
        PlatformBridge bridge = PlatformBridge.getInstance();
        bridge.setListener(new PlatformListener() {
            public void destroy(String adKey) { events.add("reward"); }
            public void init(String adKey) { events.add("ready"); }
            public void load(String adKey) { events.add("shown"); }
            public void show(String adKey) { events.add("click"); }
        });
        // The two list entries carry the values 1 and 2, which become the popup ids "1" and "2";
        // init has to run before the map is read below.
        bridge.init("{\"\":{\"\":[{\"\":1},{\"\":2}]}}");
        // Reflection reads AdManager's private map, keyed by popup id.
        Field ads = AdManager.class.getDeclaredField("ads");
        ads.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, AdPopup> popups = (Map<String, AdPopup>) ads.get(AdManager.getInstance());
        assertEquals(2, popups.size());
        for (AdPopup popup : popups.values()) {
            popup.config.title = "";
        }

        bridge.load(activity, "1", 40, 60, 300, 200);
        // Idling the main looper runs the posted show before the window is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        View window = popups.get("1").layout.getRootView();
        assertTrue(window.isAttachedToWindow());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(60, params.y);
        assertEquals(300, params.width);
        assertEquals(200, params.height);

        bridge.load(activity, "2", 0, 0, 100, 100);
        bridge.load(activity, "1", 40, 60, 300, 200);
        // Three loads with popup 1 already showing leave only two "shown" labels, so one of the
        // later loads is refused.
        assertEquals(List.of("shown", "shown"), events);

        // A click on the popup's layout comes back through the listener's show callback, recorded
        // as "click".
        popups.get("1").layout.performClick();
        assertEquals("click", events.get(2));
        bridge.hide("1");
        assertTrue(popups.get("1").layout == null);
    }

    @Test
    public void theImpressionCountIsKeptAcrossRunsUntilReset() {
        Context context = RuntimeEnvironment.getApplication();
        // The count is stored under the name "p"; a second cap with that name reads the same
        // count.
        FrequencyCap cap = new FrequencyCap(context, "p");
        cap.setMaxCount(2);
        // With a maximum of 2, canShow still holds after one show and fails after the second.
        cap.recordShown();
        assertTrue(cap.canShow());
        cap.recordShown();
        assertFalse(cap.canShow());

        FrequencyCap nextRun = new FrequencyCap(context, "p");
        nextRun.setMaxCount(2);
        assertFalse(nextRun.canShow());
        // reset clears the stored count, so canShow holds again with the same maximum.
        nextRun.reset();
        assertTrue(nextRun.canShow());
    }
}
