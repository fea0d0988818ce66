/*
 * Tests AdWaterfall's primary, secondary and tertiary lists through its public show and readiness
 * calls. setUp resets the Bigo SDK and empties AdsContextHolder's activity reference, so the
 * Application becomes the context. It then initializes BigoAdManager and replaces the AdWaterfall
 * singleton by reflection. Prices reach the auction through BigoAdSdk.bidPrices and
 * ATRewardVideoAutoAd.ecpms, keyed by unit, and each outcome is read from AdBid's notice log.
 * tearDown clears both maps and the bidding flags held in AdsState, so one test's prices and modes
 * do not carry over.
 */
package app.ads4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adapters.FallbackRewardAd;
import app.ads.AdMediator2;
import app.ads.WaterfallManager;
import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.ads3.AdListener;
import app.ads3.BigoAdManager;
import app.ads3.NetworkApplication;
import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;

/** AdWaterfall's three lists from its public entries, over the app.ads mediators and the Bigo/AnyThink stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkApplication.class)
public class AdWaterfallTest {

    private final List<String> events = new ArrayList<>();
    private Application application;
    private Activity activity;
    private AdWaterfall waterfall;

    @Before
    public void setUp() throws Exception {
        NetworkApplication.restartBigo();
        Field current = AdsContextHolder.class.getDeclaredField("activity");
        current.setAccessible(true);
        // Stores an empty weak reference, so an Activity from an earlier test is not reused as the
        // current one.
        current.set(null, new WeakReference<Activity>(null));
        application = RuntimeEnvironment.getApplication();
        AdsContextHolder.setContext(application);
        // Built after the Application is set as context; it is used only as the argument of the
        // show calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BigoAdManager.getInstance().init(application, "bigo-app", "reward-slot", "inter-slot");
        idle();
        waterfall = fresh();
    }

    /** A new AdWaterfall, as in a new run of the app. */
    private static AdWaterfall fresh() throws Exception {
        // Clearing the static instance makes getInstance build a new waterfall with empty lists.
        Field instance = AdWaterfall.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AdWaterfall.getInstance();
    }

    @After
    public void tearDown() {
        BigoAdSdk.bidPrices.clear();
        ATRewardVideoAutoAd.ecpms.clear();
        AdsState.biddingEnabled = false;
        AdsState.bestPriceMode = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(Object ad) {
        return ad.getClass().getSimpleName();
    }

    /**
     * The class name is appended to each tag to show whether the bid ad or the configured task ad
     * acted.
     */
    private final RewardedAdListener rewardRecorder = new RewardedAdListener() {
        public void onLoaded(RewardAd ad) { events.add("clicked " + name(ad)); }
        public void onShown(RewardAd ad) { events.add("shown " + name(ad)); }
        public void onRewarded(RewardAd ad) { events.add("rewarded " + name(ad)); }
        public void onClosed(RewardAd ad) { events.add("closed " + name(ad)); }
    };

    /** A bid waterfall: the configured task waterfall (FallbackRewardAd) and, with bidding, AdMediator2's bids (PrimaryRewardAd). */
    private void loadPrimary(String unit, double bigoPrice, double anyThinkPrice) throws Exception {
        // Both networks get a price under the same unit key, so the two bids compete for that
        // unit.
        BigoAdSdk.bidPrices.put(unit, bigoPrice);
        ATRewardVideoAutoAd.ecpms.put(unit, anyThinkPrice);
        // Maps the config to this unit and then clears the tasks, so each load starts without
        // earlier tasks.
        AdMediator2.getInstance().loadConfig(Map.of("", unit));
        app.ads.AdManager2.getInstance().resetTasks();
        waterfall.parsePrimaryJson(new JSONArray().put(new JSONObject().put("", "")));
        waterfall.loadAds();
        // Set before the drain, so the callbacks that loadAds posted reach the recorder.
        waterfall.setListener(rewardRecorder);
        idle();
    }

    @Test
    public void bestPriceShowsTheDearerReadyAdAndReportsTheBidsOutcome() throws Exception {
        AdsState.biddingEnabled = true;
        AdsState.bestPriceMode = true;
        // Trace: the Bigo bid is 3.0 and the AnyThink bid is 1.5, so the PrimaryRewardAd at 3.0
        // wins and is shown.
        loadPrimary("bid-w", 3.0, 1.5);
        assertTrue(waterfall.canShowPrimary("level"));

        // The notice log only grows, so its size before the show is the index of the notice this
        // show adds.
        int notices = AdBid.getNotices().size();
        waterfall.showPrimary(activity, "level");
        idle();
        assertEquals("win slot=bid-w price=3.0 secondPrice=0.0 secondBidder=", AdBid.getNotices().get(notices));
        assertEquals(List.of("shown PrimaryRewardAd", "rewarded PrimaryRewardAd", "closed PrimaryRewardAd"), events);

        events.clear();
        waterfall = fresh();
        // Bids of 2.0 and 1.0 against the configured ad raised to 5.0: the FallbackRewardAd is
        // dearer and shown. The bid's loss notice carries firstPrice 5.0 and reason 102.
        loadPrimary("bid-l", 2.0, 1.0);
        Field list = AdWaterfall.class.getDeclaredField("primaryAds");
        list.setAccessible(true);
        // The first entry of primaryAds is the FallbackRewardAd built from the one primary config
        // entry.
        FallbackRewardAd fallback = (FallbackRewardAd) ((List<?>) list.get(waterfall)).get(0);
        fallback.setPrice(5.0);
        notices = AdBid.getNotices().size();
        waterfall.showPrimary(activity, "level");
        idle();
        assertEquals("loss slot=bid-l price=2.0 firstPrice=5.0 firstBidder= reason=102", AdBid.getNotices().get(notices));
        assertEquals("shown FallbackRewardAd", events.get(0));
    }

    @Test
    public void eachListFallsBackToItsManager() throws Exception {
        // Called and drained before any show, so the singleton's interstitial is ready when
        // showSecondary falls back to it.
        BigoAdManager.getInstance().isInterstitialReady();
        idle();
        BigoAdManager.getInstance().setListener(new AdListener<Object>() {
            public void onAdClicked() { events.add("bigo clicked"); }
            public void onAdClosed() { events.add("bigo closed"); }
            public void onAdError(AdError error) { events.add("bigo error"); }
            public void onAdImpression() { events.add("bigo impression"); }
            public void onAdLoaded(Object ad) { events.add("bigo loaded"); }
            public void onAdRewarded() { events.add("bigo rewarded"); }
            public void onError(AdError error) { events.add("bigo error"); }
        });
        // No secondary list has been parsed, so the show goes to BigoAdManager's interstitial.
        waterfall.showSecondary();
        idle();
        assertEquals("no video list: the Bigo interstitial", List.of("bigo impression", "bigo closed"), events);

        // Even with a null config the secondary list reports ready, and the show again goes
        // through the Bigo interstitial, adding two more events.
        waterfall.parseSecondaryJson(null);
        assertTrue(waterfall.isSecondaryReady());
        waterfall.showSecondary();
        idle();
        assertEquals(List.of("bigo impression", "bigo closed", "bigo impression", "bigo closed"), events);

        events.clear();
        // The tertiary list is parsed from null, and its ad comes from the one entry
        // WaterfallManager loads below.
        waterfall.parseTertiaryJson(null);
        WaterfallManager.getInstance().loadAds(new JSONArray().put(new JSONObject().put("", "")));
        // Registered before the drain, so the loaded FallbackAd's later callbacks reach this
        // recorder.
        waterfall.setNativeListener(new AdLoadListener2() {
            public void onLoaded(Ad ad) { events.add("clicked " + name(ad)); }
            public void onFailed(Ad ad) { events.add("shown " + name(ad)); }
            public void onClosed(Ad ad) { events.add("closed " + name(ad)); }
        });
        idle();
        assertTrue(waterfall.canShowTertiary("menu"));
        waterfall.showTertiary(activity, "menu");
        idle();
        assertEquals(List.of("shown FallbackAd", "closed FallbackAd"), events);
    }
}
