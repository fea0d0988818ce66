/*
 * Tests the Bigo managers (InterstitialAdManager, RewardVideoAdManager, SplashAdManager and the
 * BigoAdManager singleton) against BigoAdSdk. The tests steer outcomes through that class's static
 * loadError, showError and initialized fields. A manager created before BigoAdManager.init does
 * not load until init runs; after init, draining the main looper delivers its loads and show
 * callbacks. The recorder turns every callback into a tag, so each test asserts the exact
 * sequence, including reloads after a show or error and retries after a failed load.
 */
package app.ads3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkApplication.class)
public class BigoAdsTest {

    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        NetworkApplication.restartBigo();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Generic so one recorder fits every manager's ad type. Show failures arrive at onAdError as
     * "adError"; load failures arrive at onError with their code, such as "error 1000".
     */
    private <T> AdListener<T> recorder() {
        return new AdListener<T>() {
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdError(AdError error) { events.add("adError"); }
            public void onAdImpression() { events.add("impression"); }
            public void onAdLoaded(T ad) { events.add("loaded"); }
            public void onAdRewarded() { events.add("rewarded"); }
            public void onError(AdError error) { events.add("error " + error.getCode()); }
        };
    }

    @Test
    public void initWakesARegisteredInterstitialManagerWhichLoadsAndShows() {
        InterstitialAdManager manager = new InterstitialAdManager("bigo-app", "inter-slot");
        manager.setListener(this.<InterstitialAd>recorder());
        // The manager is built before init, so it is not ready and draining the looper delivers
        // nothing.
        assertFalse(manager.isAdReady());
        idle();
        assertTrue(events.isEmpty());

        // init wakes the manager registered above, which then loads on the next drain.
        BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
        idle();
        assertTrue(manager.isAdReady());
        manager.show();
        idle();
        // Nothing is recorded after "closed", and the manager ends not ready: this manager does
        // not reload after the close within this drain.
        assertEquals(List.of("loaded", "impression", "closed"), events);
        assertFalse(manager.isAdReady());
    }

    @Test
    public void theSingletonsRewardedVideoIsReadyAfterInitAndRewards() {
        BigoAdManager bigo = BigoAdManager.getInstance();
        bigo.setListener(this.<RewardVideoAd>recorder());
        bigo.init(app, "bigo-app", "reward-slot", "inter-slot");
        idle();
        assertTrue(bigo.isRewardVideoReady());
        bigo.showRewardVideo();
        idle();
        // The trailing "loaded" is the new rewarded video the singleton loads after the close.
        assertEquals(List.of("loaded", "impression", "rewarded", "closed", "loaded"), events);
    }

    @Test
    public void aSplashLoadsAfterInitAndLoadsAgainWhenFinished() {
        SplashAdManager splash = new SplashAdManager("bigo-app", "splash-slot", true);
        splash.setAdLoadListener(new AdLoadListener<SplashAd>() {
            public void onError(AdError error) { events.add("error"); }
            public void onAdLoaded(SplashAd ad) { events.add("loaded"); }
        });
        splash.setInteractionListener(new SplashAdInteractionListener() {
            public void onAdSkipped() { events.add("skipped"); }
            public void onAdFinished() { events.add("finished"); }
            public void onAdError(AdError error) { events.add("adError"); }
            public void onAdImpression() { events.add("impression"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClosed() { events.add("closed"); }
        });
        BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
        idle();
        assertTrue(splash.isReady());
        splash.show();
        idle();
        // The splash reports "finished" rather than "closed", and the last "loaded" is the reload
        // that follows it.
        assertEquals(List.of("loaded", "opened", "impression", "finished", "loaded"), events);
    }

    @Test
    public void theSingletonsShownAdsAreNotReadyAgainWhileOffline() {
        BigoAdManager bigo = BigoAdManager.getInstance();
        bigo.init(app, "bigo-app", "reward-slot", "inter-slot");
        idle();
        // The network is removed only after the first loads, so the reloads started by the two
        // shows find no network and neither ad becomes ready.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bigo.showInterstitial();
        bigo.showRewardVideo();
        idle();
        assertFalse(bigo.isInterstitialReady());
        assertFalse(bigo.isRewardVideoReady());
    }

    @Test
    public void theSingletonsShowErrorsAreReportedAndFreshAdsLoaded() {
        BigoAdManager bigo = BigoAdManager.getInstance();
        bigo.setListener(this.<Object>recorder());
        bigo.init(app, "bigo-app", "reward-slot", "inter-slot");
        idle();
        // Set after loading, so the load succeeds and both later shows fail.
        BigoAdSdk.showError = new AdError(3, "cannot show");
        bigo.showInterstitial();
        bigo.showRewardVideo();
        idle();
        // One load before and one load after the two show failures, each failure reported once as
        // "adError".
        assertEquals(List.of("loaded", "adError", "adError", "loaded"), events);
    }

    @Test
    public void theInterstitialAndRewardedManagersReportAShowErrorAndLoadAnew() {
        InterstitialAdManager interstitial = new InterstitialAdManager("bigo-app", "inter-slot", true);
        interstitial.setListener(this.<InterstitialAd>recorder());
        RewardVideoAdManager rewarded = new RewardVideoAdManager("bigo-app", "reward-slot", true);
        rewarded.setListener(this.<RewardVideoAd>recorder());
        BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
        idle();
        BigoAdSdk.showError = new AdError(3, "cannot show");
        interstitial.show();
        rewarded.show();
        idle();
        // Right after the failed shows both managers are not ready; their new loads complete only
        // in the next drain.
        assertEquals(List.of("loaded", "loaded", "adError", "adError"), events);
        assertFalse(interstitial.isAdReady());
        assertFalse(rewarded.isReady());
        idle();
        assertTrue(interstitial.isAdReady());
        assertTrue(rewarded.isReady());
    }

    @Test
    public void aSplashFailingAfterItsImpressionLoadsAgain() {
        SplashAdManager splash = new SplashAdManager("bigo-app", "splash-slot", true);
        BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
        idle();
        splash.show();
        // Runs just one queued task, so the show has started before showError is set. The rest of
        // the show then meets the error, and the splash still ends up ready.
        shadowOf(Looper.getMainLooper()).runOneTask();
        BigoAdSdk.showError = new AdError(3, "display failed");
        idle();
        assertTrue(splash.isReady());
    }

    @Test
    public void aRewardedLoadFailingWithCode1000IsRetriedTwiceTwoSecondsApart() {
        BigoAdSdk.loadError = new AdError(1000, "no fill");
        RewardVideoAdManager manager = new RewardVideoAdManager("bigo-app", "reward-slot", true);
        manager.setListener(this.<RewardVideoAd>recorder());
        BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
        idle();
        // Three 2-second steps cover the first failed load and two retries two seconds apart. The
        // third step adds no fourth error, so the count stops at three.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        }
        assertEquals(List.of("error 1000", "error 1000", "error 1000"), events);
    }

    @Test
    public void destroyDropsTheHeldAdAndThePendingRetry() {
        RewardVideoAdManager manager = new RewardVideoAdManager("bigo-app", "reward-slot", true);
        manager.setListener(this.<RewardVideoAd>recorder());
        BigoAdSdk.loadError = new AdError(1000, "no fill");
        BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
        idle();
        // Destroyed after the first failure. Clearing loadError would let a retry succeed, yet ten
        // seconds later only that first error is recorded.
        manager.destroy();
        BigoAdSdk.loadError = null;
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(List.of("error 1000"), events);
    }
}
