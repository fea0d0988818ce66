/*
 * Writes the settings JSON under the kept key with AppUtils.saveEncryptedString and checks where
 * RemoteConfigManager spreads it. The first test covers onRefresh's effect on RemoteConfig,
 * SettingsState and the ad session. The second covers how fetchConfig splits the ad config's
 * sections across the waterfalls, managers and revenue thresholds. The third covers the kept copy
 * that LoggingPolicy reads before any config is applied. The field helper reads each singleton's
 * private list by reflection, so these tests break if those fields are renamed. The singletons
 * keep their state between tests, so each test writes its whole settings first.
 */
package ads.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdManager;
import app.ads.AdManager2;
import app.ads.WaterfallManager;
import app.ads4.AdWaterfall;
import app.adsession.AdSessionController;
import app.device.AppUtils;
import app.settings.RemoteConfig;
import app.revenue.RevenueTracker;
import app.settings.SettingsState;
import policy.LoggingPolicy;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    /** The pref the app keeps the settings' JSON under: its key is a hidden literal, "". */
    private static final String SETTINGS_KEY = "";

    @Test
    public void keptSettingsFeedRemoteConfigAndSettingsStateAndEndTheAdSessionsLoad() {
        Application app = RuntimeEnvironment.getApplication();
        AdsContextHolder.setContext(app);
        AppUtils.saveEncryptedString(app, SETTINGS_KEY, "");
        // The session is made busy first, so that the refresh ending its load can be seen below.
        AdSessionController.getInstance().startLoading();
        assertFalse(AdSessionController.getInstance().isIdleOrStopped());

        AppUtils.saveEncryptedString(app, SETTINGS_KEY,
                "{\"data\":{\"timeout\":30,\"adConfig\":{\"label\":\"a\",\"weight\":{\"value\":0.5}}}}");
        // onRefresh reads the kept string back, so the value saved just above is the one it
        // applies.
        RemoteConfigManager.getInstance().onRefresh("organic");

        assertEquals(0.5f, RemoteConfig.getInstance().getWeight(), 0);
        assertEquals(30, SettingsState.getInstance().getTimeout());
        assertTrue(AdSessionController.getInstance().isIdleOrStopped());
    }

    /**
     * Looks only at fields declared on the object's own class, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void eachSectionOfTheAdConfigReachesTheEntriesThatReadItsItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // the app's start turns the revenue switch on
        String entry = "{\"key\":\"k\",\"count\":1,\"total\":2}";
        String slot = "{\"title\":\"t\",\"id\":\"s\",\"width\":1,\"count\":2,\"height\":3,\"type\":4,\"score\":0.5,\"rank\":5}";
        String option = "{\"label\":\"o\",\"low\":1,\"high\":2,\"rank\":3}";
        AdWaterfall.getInstance().parseSecondaryJson(null); // the video list holds its default ad
        AppUtils.saveEncryptedString(app, SETTINGS_KEY, "{\"data\":{\"adConfig\":{\"label\":\"a\","
                + "\"group\":{\"items\":[" + option + "," + option + "]},"
                + "\"bundle\":{\"primary\":[" + entry + "," + entry + "," + entry + "],\"secondary\":[" + entry + "," + entry + "],"
                + "\"slots\":[" + slot + "," + slot + "]},"
                + "\"placements\":{\"primary\":[" + entry + "],\"secondary\":[" + entry + "," + entry + "," + entry + "," + entry + "]},"
                + "\"settings\":{\"\":2.5}}}}");
        // The checks follow with no looper idle, so whatever fetchConfig applies, it has applied
        // before it returns.
        RemoteConfigManager.getInstance().fetchConfig();

        AdWaterfall waterfall = AdWaterfall.getInstance();
        assertEquals(3, ((List<?>) field(waterfall, "primaryAds")).size());
        assertEquals(2, ((List<?>) field(waterfall, "tertiaryAds")).size());
        assertEquals("the hidden kinds match no video ad", 0, ((List<?>) field(waterfall, "secondaryAds")).size());
        assertEquals(2, ((List<?>) field(AdManager.getInstance(), "ads")).size());
        assertEquals(1, ((List<?>) field(AdManager2.getInstance(), "tasks")).size());
        assertEquals(4, ((List<?>) field(WaterfallManager.getInstance(), "ads")).size());
        // All five revenue thresholds come out as 2.5, the single value under settings.
        assertArrayEquals(new double[]{2.5, 2.5, 2.5, 2.5, 2.5}, (double[]) field(RevenueTracker.getInstance(), "thresholds"), 0);
    }

    @Test
    public void theNextStartsEarlyReadersSeeTheKeptCopyOfTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Besides data, the kept string carries a second top-level section whose extras hold a
        // true flag; the later check reads this kept copy.
        AppUtils.saveEncryptedString(app, SETTINGS_KEY, "{\"data\":{\"adConfig\":{\"label\":\"a\"}},"
                + "\"\":{\"\":{\"\":\"x\",\"label\":\"b\",\"extras\":{\"\":true}}}}");
        RemoteConfigManager.getInstance().fetchConfig();
        // Once the config has been applied, logging stays on.
        assertFalse(LoggingPolicy.getInstance().isLoggingDisabled());

        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(RemoteConfig.getInstance(), null); // the next start: nothing applied yet
        try {
            // With nothing applied, LoggingPolicy's answer comes from the kept copy written above,
            // and logging reads as disabled.
            assertTrue(LoggingPolicy.getInstance().isLoggingDisabled());
        } finally {
            // The finally block clears config again and overwrites the kept file, so later tests
            // start without these settings.
            config.set(RemoteConfig.getInstance(), null);
            AppUtils.writeFile(app, SETTINGS_KEY, "", true);
        }
    }
}
