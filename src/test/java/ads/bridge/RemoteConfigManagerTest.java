package ads.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adsession.AdSessionController;
import app.device.AppUtils;
import app.settings.RemoteConfig;
import app.settings.SettingsState;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    /** The pref the app keeps the settings' JSON under: its key is a hidden literal, "". */
    private static final String SETTINGS_KEY = "";

    @Test
    public void keptSettingsFeedRemoteConfigAndSettingsStateAndEndTheAdSessionsLoad() {
        Application app = RuntimeEnvironment.getApplication();
        AdsContextHolder.setContext(app);
        AppUtils.saveEncryptedString(app, SETTINGS_KEY, "");
        AdSessionController.getInstance().startLoading();
        assertFalse(AdSessionController.getInstance().isIdleOrStopped());

        AppUtils.saveEncryptedString(app, SETTINGS_KEY,
                "{\"data\":{\"timeout\":30,\"adConfig\":{\"label\":\"a\",\"weight\":{\"value\":0.5}}}}");
        RemoteConfigManager.getInstance().onRefresh("organic");

        assertEquals(0.5f, RemoteConfig.getInstance().getWeight(), 0);
        assertEquals(30, SettingsState.getInstance().getTimeout());
        assertTrue(AdSessionController.getInstance().isIdleOrStopped());
    }
}
