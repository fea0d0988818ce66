/*
 * Covers AdSdkFacade in five areas: config values read from RemoteConfig extras with defaults, a
 * cached show chance, and the application start that hands stored SDK keys to Bigo and the
 * interstitial mediation. It also checks that alerts appear only while an AdSession activity is
 * started, and that plugin start and stop reach the event log. Config is pushed in by wrapping an
 * adConfig object in a settings response and applying it. The facade is a shared singleton, so its
 * cache carries over between tests unless cleared.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.FrameLayout;

import ads.banner.MaxInterstitialManager;
import ads.session.AdSession;

import app.ads3.InterstitialAdManager;
import app.ads3.NetworkApplication;
import app.model3.SettingsResponse;
import app.settings.RemoteConfig;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsSdk;
import com.britelix.inmobi.sdk.ads.AdsState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import settings.AdConfig2;

@RunWith(RobolectricTestRunner.class)
public class AdSdkFacadeTest {

    private final AdSdkFacade facade = AdSdkFacade.getInstance();

    /**
     * Wraps the given JSON as {"data":{"adConfig":...}}, parses it with the SDK's data store and
     * applies the result to RemoteConfig.
     */
    private static void apply(String adConfig) {
        RemoteConfig.getInstance().applySettings(AdsSdk.getDataStore().fromJson(
                "{\"data\":{\"adConfig\":" + adConfig + "}}", SettingsResponse.class));
    }

    @Test
    public void aConfigValueFallsBackToItsDefaultWhenUnsetAndIsTheStoredOneWhenSet() {
        // Before any settings are applied, each getter returns the default passed in.
        assertEquals(0.5f, facade.getFloatPreference("music_volume", 0.5f), 0);
        assertEquals("en", facade.getStringPreference("music_name", "en"));
        assertTrue(facade.getBooleanConfig("music_on", true));

        // The values are looked up by key in the extras map of the applied config.
        apply("{\"label\":\"v1\",\"extras\":{\"music_volume\":0.8,\"music_name\":\"jazz\",\"music_on\":false}}");
        assertEquals(0.8f, facade.getFloatPreference("music_volume", 0.5f), 0);
        assertEquals("jazz", facade.getStringPreference("music_name", "en"));
        assertFalse(facade.getBooleanConfig("music_on", true));
    }

    /** The show chance is the config's blank-named value, read once and kept until the cache is cleared. */
    @Test
    public void theShowChanceIsKeptUntilTheCacheIsCleared() {
        // Cleared first so that a show chance cached by an earlier test does not leak in.
        facade.clearCache();
        apply("{\"label\":\"v1\",\"extras\":{\"\":0.5}}");
        assertEquals(0.5f, facade.getFloatConfig(), 0);
        apply("{\"label\":\"v2\",\"extras\":{\"\":0.25}}");
        // The new config holds 0.25, but the cached 0.5 is still returned until clearCache.
        assertEquals(0.5f, facade.getFloatConfig(), 0);
        facade.clearCache();
        assertEquals(0.25f, facade.getFloatConfig(), 0);
    }

    /**
     * The start hands the SDK's stored keys to Bigo and the mediation set-up. The stored key map
     * is read under the blank key names, which AdConfig2's JSON parse drops; the test puts the
     * parsed map in place, as decoded names would give it.
     */
    @Test
    @Config(application = NetworkApplication.class)
    @SuppressWarnings("unchecked")
    public void theStartHandsTheStoredSdkKeysToBigoAndTheMediation() throws Exception {
        NetworkApplication.restartBigo();
        AdConfig2 keys = AdConfig2.getInstance();
        keys.storeValue("{}");
        Field cache = AdConfig2.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<String, String>) cache.get(keys)).put("", "bigo-app");
        // refreshConfig runs with AdsState.enabled on, and the flag is reset straight after so the
        // rest of the test runs with it off.
        AdsState.enabled = true;
        keys.refreshConfig();
        AdsState.enabled = false;
        // Created before initApplication, so it can become ready once Bigo starts with the app id
        // "bigo-app".
        InterstitialAdManager interstitial = new InterstitialAdManager("bigo-app", "bigo-app");

        facade.initApplication(RuntimeEnvironment.getApplication());
        // Idling runs the posted start, after which the Bigo interstitial is expected to be ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitial.isAdReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxInterstitialManager.getInstance().load(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MaxInterstitialManager.getInstance().isAdReady(""));
    }

    @Test
    public void theAlertAppearsOnTheForegroundActivityOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSession session = AdSession.getInstance();
        // Attaching and starting the session with the activity makes it the foreground activity
        // the alert is shown on.
        session.attach(activity, null, new FrameLayout(activity));
        session.start(activity);
        facade.showAlert("A new version is out", false, "", "https://example.com");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The dialog's context wraps the started activity itself.
        assertSame(activity, ((ContextWrapper) alert.getContext()).getBaseContext());
        assertEquals("A new version is out", shadowOf(alert).getMessage());

        alert.dismiss();
        session.stop(activity);
        facade.showAlert("again", false, "", "");
        // After stop there is no foreground activity, so no new dialog is made and the latest one
        // is still the first.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resumeAndPauseReachTheTrackerAndTheGameTimeIsPublished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventLog.setEnabled(true);
        // Pausing writes out what was logged before, and the clear leaves only lines from the
        // plugin calls.
        EventLog.pause(activity);
        ShadowLog.clear();
        facade.startPlugins(activity);
        facade.stopPlugins(activity);
        // The second pause writes out the events logged by startPlugins and stopPlugins.
        EventLog.pause(activity);
        List<String> lines = ShadowLog.getLogsForTag("").stream().map(item -> item.msg).collect(Collectors.toList());
        // The failure message lists every line logged under the tag, to show which of the two
        // expected values is missing.
        assertTrue(lines.toString(), lines.contains("6") && lines.contains("7"));
    }
}
