/*
 * Checks that a settings payload reaches RemoteConfig's typed getters, the Adjust event-token map
 * and the SDK's stored key map. It also checks that SettingsState keeps the newest timeout and
 * endpoint in memory but persists only the first endpoint. The settings helper lets each test
 * supply only the inner data object. Before each test a throwaway Activity is handed to
 * AdsContextHolder and then finished.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import app.device.AppUtils;
import app.model3.SettingsResponse;

import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The SDK's context is this test's Application: an earlier test's Activity is finished. */
    @Before
    public void noActivityInFront() {
        Activity previous = Robolectric.buildActivity(Activity.class).create().get();
        AdsContextHolder.setContext(previous);
        previous.finish();
    }

    static SettingsResponse settings(String data) {
        // Wraps the fragment in a data envelope before parsing, so {"timeout":30} becomes the data
        // field of the SettingsResponse.
        return AdsSdk.getDataStore().fromJson("{\"data\":" + data + "}", SettingsResponse.class);
    }

    @Test
    public void appliedSettingsGiveTypedValuesTheirVariantsToAdjustAndTheirKeyMapToTheSdkStore() {
        RemoteConfig config = RemoteConfig.getInstance();
        // Before any settings arrive, no token is mapped for level_up, so tracking by that name
        // reports false; the true result later shows that applySettings installed the variants
        // map.
        assertFalse(AdjustSdk.trackEventByName("level_up"));

        config.applySettings(settings("{\"adConfig\":{\"label\":\"v2\",\"weight\":{\"value\":30},"
                + "\"extras\":{\"ratio\":\"0.25\",\"sound\":true,\"count\":1,\"name\":\"night\"},"
                + "\"options\":{\"vip\":true},\"flags\":{\"old\":true},"
                + "\"variants\":{\"level_up\":{\"\":\"tok1\"}},\"map\":{\"\":\"sdk-key\"}}}"));
        // The string "0.25" in extras is read as 0.25f, and a key absent from extras gives back
        // the caller's default, 9f here.
        assertEquals(0.25f, config.getFloat("ratio", 0f), 0);
        assertEquals(9f, config.getFloat("missing", 9f), 0);
        assertTrue(config.getFlag("sound", false));
        assertTrue("a numeric 1 is a set flag", config.isFlagSet("count"));
        assertEquals("night", config.getString("name", ""));
        // getWeight reads the nested weight.value, which is 30, and not any entry of extras.
        assertEquals(30f, config.getWeight(), 0);
        // flags.old is absent from the expected map, so only the options entries are returned.
        assertEquals("the options stand before the flags", Map.of("vip", true), config.getFlagsMap());
        assertTrue(AdjustSdk.trackEventByName("level_up"));

        // The map is persisted as its JSON text through AppUtils' encrypted string store and read
        // back here with the same key and default.
        assertEquals("the key map is kept for the SDK's next start", "{\"\":\"sdk-key\"}",
                AppUtils.getEncryptedString(context, "", ""));
    }

    @Test
    public void theSettingsKeepTheFirstEndpointTheyGet() {
        SettingsState state = SettingsState.getInstance();
        // Two payloads are stored one after the other: the second one's timeout (45) and endpoint
        // replace the first in memory, while the persisted value stays a.example from the first
        // store.
        state.storeData(settings("{\"timeout\":30,\"endpoints\":{\"endpointUrl\":\"https://a.example\"}}").data);
        state.storeData(settings("{\"timeout\":45,\"endpoints\":{\"endpointUrl\":\"https://b.example\"}}").data);
        assertEquals(45, state.getTimeout());
        assertEquals("https://b.example", state.getStoredToken());
        assertEquals("https://a.example", AppUtils.getEncryptedString(context, "", ""));
    }
}
