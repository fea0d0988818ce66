/*
 * Calls SdkBridge's static entry points under Robolectric after a full MainActivity start. The
 * tests cover interstitial refreshes gated by chance and interval, and the replay of values the
 * game side could not yet take. They also cover analytics reaching EventLog, Firebase and
 * Facebook, the config, device and vibration answers, the activity handing its lifecycle to
 * AdSession, and ad events reaching the game. The Before and After hooks destroy BannerAdPopup
 * around each test because the popup is a singleton that outlives an activity. Results are read
 * from ShadowLog, the captured System.out and the SDKs' logged-event lists, so most steps idle the
 * main looper before asserting.
 */
package ads.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.FrameLayout;

import ads.banner.BannerAdPopup;

import app.model3.SettingsResponse;
import app.sdk.AdSdkFacade;
import app.settings.RemoteConfig;

import com.android.game.MainActivity;
import com.applovin.sdk.AppLovinSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miterix.fyber.display.MediationSdk;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game's calls, made on SdkBridge as the engine makes them, after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {

    private Activity activity;

    @Before
    public void start() {
        // EventLog is switched on before the activity starts, so events logged during the start
        // and in the test reach the log.
        EventLog.setEnabled(true);
        try {
            BannerAdPopup.getInstance().destroy();
        } catch (IllegalStateException e) {
            BannerAdPopup.getInstance().destroy(); // a popup an earlier test left on its own window
        }
        // MainActivity's setup runs the app's start, which the SdkBridge calls below depend on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void finish() {
        BannerAdPopup.getInstance().destroy();
        activity.finish();
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms, so posted work and
        // short delays run, but not longer ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The server's ad config, as RemoteConfig takes it; the facade reads its values anew. */
    private static void apply(String adConfig) {
        RemoteConfig.getInstance().applySettings(AdsSdk.getDataStore().fromJson(
                "{\"data\":{\"adConfig\":" + adConfig + "}}", SettingsResponse.class));
        AdSdkFacade.getInstance().clearCache();
    }

    private static long logged(String tag, String start) {
        // Counts the tag's log lines whose message starts with the given text; with verbose
        // logging on, "show " counts AppLovin shows.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    @Test
    public void aRefreshShowsTheNetworksInterstitialOnlyWhenChanceAndIntervalAllow() {
        // Verbose logging makes the SDK log each show, which is what logged() counts.
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
        MediationSdk.initAdNetworks(activity.getApplication(), "network", "inter-unit", "banner-unit", "popup-unit");
        assertFalse(SdkBridge.tryShow("level_end")); // the capped list is empty; the network's ad loads
        idle();
        apply("{\"label\":\"v1\",\"extras\":{\"\":0}}"); // the chance is 0
        // tryRefresh returns nothing, so the only sign of a show is the AppLovin log line.
        SdkBridge.tryRefresh("level_end");
        idle();
        assertEquals(0, logged("AppLovinSdk", "show "));

        apply("{\"label\":\"v2\",\"weight\":{\"value\":0}}"); // every time, no interval
        // Config v2 sets no zero chance and a zero interval, so this refresh shows, and the count
        // goes from 0 to 1.
        SdkBridge.tryRefresh("level_end");
        idle();
        assertEquals(1, logged("AppLovinSdk", "show "));

        apply("{\"label\":\"v3\",\"weight\":{\"value\":60}}"); // 60 s must pass since the last show
        // The last show was well under 60 s ago, so neither this refresh nor showAdIfAllowed gets
        // past the interval, and the count stays at 1.
        SdkBridge.tryRefresh("level_end");
        AdLauncher.showAdIfAllowed(activity, "level_end");
        idle();
        assertEquals(1, logged("AppLovinSdk", "show "));
    }

    /** A game side that takes values only once it is told to. */
    static class Game extends AbstractBridge {
        /**
         * Returning false while taking is off tells the caller the value was not stored.
         */
        boolean taking;
        final List<String> values = new ArrayList<>();

        @Override
        protected boolean storeValue(String key, String value) {
            if (taking) {
                values.add(value);
            }
            return taking;
        }
    }

    @Test
    public void startServicesReplaysWhatTheGameCouldNotTakeYet() {
        Game game = new Game();
        AdSession.getInstance().attach(activity, game, new FrameLayout(activity));
        // Both saves are refused while the game is not taking, so the router answers false and
        // must hold on to the values.
        assertFalse(AdListenerRouter.getInstance().saveUserId("user-1"));
        assertFalse(AdListenerRouter.getInstance().saveKeywords("status-1"));
        game.taking = true;
        // startServices marks the session ready and replays the held values now that the game
        // accepts them.
        SdkBridge.startServices();
        idle();
        assertTrue(AdSession.getInstance().ready);
        assertTrue(game.values.toString(), game.values.containsAll(Arrays.asList("user-1", "status-1")));
    }

    @Test
    public void theGamesAnalyticsReachTheEventLogFirebaseAndFacebook() {
        // The list's size before sending marks where this test's first Firebase event will sit.
        List<FirebaseAnalytics.Event> firebase = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        // Message kind 2 reaches Firebase and kind 3 reaches Facebook, as the asserts below show;
        // logEvent and trackClick go to the event log.
        SdkBridge.sendMessage(2, "level_up", "{\"level\":3}");
        SdkBridge.sendMessage(3, "level_won", "{\"stars\":2}");
        SdkBridge.logEvent("level_start", "{\"level\":1}", false);
        SdkBridge.trackClick("play_button", "main_menu");
        // flushEvents comes before the idle, so the queued entries are written out before
        // ShadowLog is read.
        SdkBridge.flushEvents();
        idle();

        FirebaseAnalytics.Event toFirebase = FirebaseAnalytics.getInstance(activity).getLoggedEvents().get(firebase.size());
        assertEquals("level_up", toFirebase.name);
        assertEquals(3, toFirebase.params.getInt("level"));
        List<AppEventsLogger.Event> facebook = AppEventsLogger.getLoggedEvents();
        assertEquals("level_won", facebook.get(facebook.size() - 1).name);
        assertEquals(2, facebook.get(facebook.size() - 1).parameters.getInt("stars"));
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("level_start")).count());
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("play_button")).count());
    }

    @Test
    public void configDeviceAndVibrationAnswerTheGame() {
        // isValid answers whether the text parses as JSON: an object passes and bare words do not.
        assertTrue(SdkBridge.isValid("{\"level\":1}"));
        assertFalse(SdkBridge.isValid("level 1"));
        assertEquals(Build.MODEL, SdkBridge.getDeviceModel());
        assertEquals(0.5f, SdkBridge.getFloatValue("music_volume", 0.5f), 0);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The two numbers are passed as the engine sends them; after the idle the vibrator shadow
        // reports vibrating, and initAds ends it.
        SdkBridge.showBanner(200, 128);
        idle();
        assertTrue(shadowOf(vibrator).isVibrating());
        SdkBridge.initAds();
        idle();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void theActivityHandsItsLifecycleToTheSession() {
        // System.out is swapped for a buffer only while the activity starts, and the finally block
        // restores it even if setup throws, so later output is not lost.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        ActivityController<MainActivity> screen;
        try {
            screen = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/level/2"))).setup();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("game://open/level/2")); // the deep link, to the game
        assertTrue(AdSession.getInstance().inForeground);

        // Request code 7 with a granted camera permission goes to the activity, and the event-log
        // line joins the permission name with the result JSON.
        screen.get().onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        SdkBridge.flushEvents();
        idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("android.permission.CAMERA{\"\":1}")));
        screen.pause().stop();
        assertFalse(AdSession.getInstance().inForeground);
        screen.get().finish();
    }

    @Test
    public void theAdManagersEventsReachTheGame() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            events.EventManager.getInstance().init(activity.getApplication()); // as AdsSdk.init; earlier tests set other listeners
            BannerAdPopup.getInstance().setAdUnitId("banner-unit"); // the unit MediationSdk's keys would give
            // what the session's first start does (AdSession.start), here on this test's Activity
            app.ads4.AdManager2.getInstance().showBanner(activity, activity.findViewById(android.R.id.content));
            idle();
            AdLauncher.showAdAt(activity, 2); // the position banner, from the SDK's default ads
            idle();
        } finally {
            System.setOut(out);
        }
        // CallBackToJS in the printed output is the sign that an ad manager's event was forwarded
        // to the game.
        assertTrue(printed.toString(), printed.toString().contains("CallBackToJS"));
    }
}
