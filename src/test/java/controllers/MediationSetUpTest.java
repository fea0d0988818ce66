/*
 * Walks MediationSdk through its whole lifecycle in one test. The key map gives both ad unit
 * managers their unit id and logs the AppLovin SDK version. An interstitial load on a live
 * activity becomes ready once the main looper runs. Init leaves the user id empty until a device
 * id exists. Resume and pause then set and clear each manager's activity.
 */
package controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import ads.banner.MaxInterstitialManager;

import com.applovin.sdk.AppLovinSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.miterix.fyber.display.MediationSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** MediationSdk's set-up, through the ad unit managers it hands the ids and the lifecycle to. */
@RunWith(RobolectricTestRunner.class)
public class MediationSetUpTest {

    @Test
    public void theKeyMapSetsTheAdUnitsAndLogsVersionsThenInitTakesTheUserIdAndTheLifecycleReachesTheManagers() {
        Application app = RuntimeEnvironment.getApplication();
        // The value of the single map entry is what both managers are expected to take as their ad
        // unit id.
        MediationSdk.configureFromMap(app, Map.of("", "max-unit"));
        EventLog.pause(app);
        // The version check runs after EventLog.pause. It passes only if a logged line under the
        // tag read here carries AppLovinSdk.VERSION.
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(item -> item.msg.contains(AppLovinSdk.VERSION)));
        assertEquals("max-unit", AdSessionManager.getInstance().adUnitId);
        assertEquals("max-unit", AdUnitManager.getInstance().adUnitId);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxInterstitialManager.getInstance().load(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MaxInterstitialManager.getInstance().isAdReady(""));

        MediationSdk.initSdks(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        assertTrue(sdk.isInitialized());
        assertNull("no user id yet: it is tried again every 2 s", sdk.getUserIdentifier());
        // The device id is set only now, so the value seen after the next 2 s of looper time must
        // come from a retry, not from init.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("device-1", sdk.getUserIdentifier());

        MediationSdk.resumeSdks(activity);
        assertSame(activity, AdSessionManager.getInstance().activity);
        assertSame(activity, AdUnitManager.getInstance().activity);
        MediationSdk.pauseSdks(activity);
        assertNull(AdSessionManager.getInstance().activity);
        assertNull(AdUnitManager.getInstance().activity);
    }
}
