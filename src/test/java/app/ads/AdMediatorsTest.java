/*
 * Drives three mediators through their public entries. AdMediator2 does rewarded bidding between
 * Bigo and AnyThink with a task-waterfall fill, AdMediator pairs a network bid with the
 * WaterfallManager fallback, and InterstitialMediator handles video. setUp restarts and
 * initialises the Bigo SDK on the Application and builds an Activity to show on. tearDown clears
 * the static bid prices, eCPMs, load errors and interstitial flag that the tests set. Every
 * listener writes to one events list, and the names in the asserts are the classes of the ads that
 * reached the listener.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import adsource.AdSource;
import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.ads.core.VideoAd;
import app.ads.core.VideoAdListener;
import app.ads3.BigoAdManager;
import app.ads3.NetworkApplication;
import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdBid;

/**
 * The three mediators from their public entries. Every config key is a hidden (blank) literal,
 * so one map entry under "" gives each key the same value: "unit" is the Bigo slot, the
 * AnyThink placement and the outside network's unit alike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkApplication.class)
public class AdMediatorsTest {

    /**
     * Every recorder shares this list, so a test's expected list holds events of all kinds in
     * arrival order; JUnit builds a new instance per test, so it starts empty.
     */
    private final List<String> events = new ArrayList<>();
    private final Map<String, String> config = Map.of("", "unit");
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        NetworkApplication.restartBigo();
        Activity left = AdsContextHolder.getCurrentActivity();
        if (left != null) {
            left.finish(); // an earlier test's activity would stand in for the Application below
        }
        app = RuntimeEnvironment.getApplication();
        AdsContextHolder.setContext(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BigoAdManager.getInstance().init(app, "bigo-app", "reward-slot", "inter-slot");
        // Idling lets the SDK's init finish before any bid is loaded.
        idle();
    }

    @After
    public void tearDown() {
        // These statics outlive a test, so without clearing them one test's prices or errors would
        // reach the next.
        BigoAdSdk.bidPrices.clear();
        ATRewardVideoAutoAd.ecpms.clear();
        ATRewardVideoAutoAd.loadError = null;
        AdSource.prices.clear();
        AdSource.loadError = null;
        AdsState.interstitialEnabled = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RewardedAdListener rewardRecorder() {
        return new RewardedAdListener() {
            public void onLoaded(RewardAd ad) { events.add("clicked " + name(ad)); }
            public void onShown(RewardAd ad) { events.add("shown " + name(ad)); }
            public void onRewarded(RewardAd ad) { events.add("rewarded " + name(ad)); }
            public void onClosed(RewardAd ad) { events.add("closed " + name(ad)); }
        };
    }

    private static String name(Object ad) {
        return ad.getClass().getSimpleName();
    }

    /** Each test bids on its own unit: the AnyThink stand-in keeps a loaded video per placement. */
    private void loadTwoBids(String unit, double bigoPrice, double anyThinkPrice) {
        // Both networks bid on the same unit, at the two prices given, before loadConfig starts
        // the loads; the idle then lets both bids arrive.
        BigoAdSdk.bidPrices.put(unit, bigoPrice);
        ATRewardVideoAutoAd.ecpms.put(unit, anyThinkPrice);
        AdMediator2 mediator = AdMediator2.getInstance();
        mediator.setListener(rewardRecorder());
        mediator.loadConfig(Map.of("", unit));
        idle();
    }

    @Test
    public void rewardedBiddingShowsTheDearerBidAndReportsWinAndLoss() {
        loadTwoBids("bid-a", 3.0, 1.5);
        AdMediator2 mediator = AdMediator2.getInstance();
        assertTrue(mediator.hasReady());
        assertEquals(3.0, mediator.getBestPrice(), 0);

        int notices = AdBid.getNotices().size();
        // Win and loss notices go to the Bigo bid, which holds the 3.0: the win carries second
        // price 2.0, and the loss carries first price 4.0 and reason 1.
        mediator.reportWin(2.0, "");
        mediator.reportLoss(4.0, "", 1);
        assertEquals(List.of("win slot=bid-a price=3.0 secondPrice=2.0 secondBidder=",
                        "loss slot=bid-a price=3.0 firstPrice=4.0 firstBidder= reason=1"),
                AdBid.getNotices().subList(notices, notices + 2));

        mediator.show(activity, "level-end");
        idle();
        assertEquals(List.of("shown BigoRewardAdapter", "rewarded BigoRewardAdapter", "closed BigoRewardAdapter"), events);
        // Showing spends the 3.0 bid, so the best price falls to AnyThink's 1.5.
        assertEquals("the cheaper bid is next", 1.5, mediator.getBestPrice(), 0);
    }

    @Test
    public void aDearerAnyThinkBidShowsFirstAndNoBigoBidHearsTheOutcome() {
        loadTwoBids("bid-b", 1.0, 2.5);
        int notices = AdBid.getNotices().size();
        // Here AnyThink's 2.5 beats Bigo's 1.0, so reporting a win adds no Bigo notice.
        AdMediator2.getInstance().reportWin(2.0, "");
        assertEquals(notices, AdBid.getNotices().size());

        AdMediator2.getInstance().show(activity, "level-end");
        idle();
        assertEquals("shown AtRewardAdapter", events.get(0));
    }

    @Test
    public void aShownBidIsNotOfferedAgainWhenAnotherBidLoads() {
        loadTwoBids("bid-c", 3.0, 1.5);
        AdMediator2 mediator = AdMediator2.getInstance();
        mediator.show(activity, "level-end");
        idle();
        // The second show takes AnyThink's 1.5, since Bigo's bid was spent by the first.
        mediator.show(activity, "level-end"); // AnyThink loads its next video after the close
        idle();
        // With the load error set, AnyThink's next load fails, yet the third show still shows an
        // AnyThink video and the spent Bigo bid is not offered again.
        ATRewardVideoAutoAd.loadError = new com.anythink.core.api.AdError("1", "no fill");
        mediator.show(activity, "level-end");
        idle();
        assertEquals(List.of("shown BigoRewardAdapter", "shown AtRewardAdapter", "shown AtRewardAdapter"),
                events.stream().filter(e -> e.startsWith("shown")).collect(Collectors.toList()));
        assertFalse("the shown Bigo bid is gone", mediator.hasReady());
    }

    @Test
    public void withNoBidTheRewardedFillShowsTheTaskWaterfall() {
        AdMediator2 mediator = AdMediator2.getInstance();
        // An empty config leaves no bidders, so only the fill added next can be ready.
        mediator.loadConfig(Map.of());
        mediator.addFill();
        mediator.setListener(rewardRecorder());
        assertFalse(mediator.hasBiddingAd());
        assertTrue(mediator.hasReady());

        mediator.show(activity, "level-end");
        idle();
        // The fill's ad shows as an InterstitialAdapter but still raises rewarded before closed.
        assertEquals(List.of("shown InterstitialAdapter", "rewarded InterstitialAdapter", "closed InterstitialAdapter"), events);
    }

    private AdLoadListener2 adRecorder() {
        return new AdLoadListener2() {
            public void onLoaded(Ad ad) { events.add("clicked " + name(ad)); }
            public void onFailed(Ad ad) { events.add("shown " + name(ad)); }
            public void onClosed(Ad ad) { events.add("closed " + name(ad)); }
        };
    }

    @Test
    public void adFamilyShowsTheBestPricedAdAndFallsBackToTheWaterfall() throws Exception {
        // The network source bids 2.0 on the shared unit, and that becomes the mediator's best
        // price.
        AdSource.prices.put("unit", 2.0);
        AdMediator mediator = AdMediator.getInstance();
        mediator.setListener(adRecorder());
        mediator.loadAds(config);
        // loadFallback and the WaterfallManager load set up the house ad that the second show
        // falls back to.
        mediator.loadFallback();
        WaterfallManager.getInstance().loadAds(new JSONArray().put(new JSONObject().put("", "")));
        idle();
        assertTrue(mediator.hasBiddingAd());
        assertEquals(2.0, mediator.getBestPrice(), 0);

        mediator.show(activity, "menu");
        idle();
        assertEquals(List.of("shown NetworkAd", "closed NetworkAd"), events);

        events.clear();
        // With a load error the network ad fails, so after reloading only the waterfall's house ad
        // is ready.
        AdSource.loadError = "no fill";
        mediator.loadAds(config);
        mediator.loadFallback();
        WaterfallManager.getInstance().loadAds(new JSONArray().put(new JSONObject().put("", "")));
        idle();
        assertTrue(mediator.isAnyReady());
        mediator.show(activity, "menu");
        idle();
        assertEquals(List.of("shown HouseAd", "closed HouseAd"), events);
    }

    @Test
    public void videoMediationShowsTheBiddingVideoOverAnEmptySplashFill() {
        // Set before loadConfig, so the mediator loads with interstitials enabled; tearDown clears
        // it again.
        AdsState.interstitialEnabled = true;
        AdSource.prices.put("unit", 1.2);
        InterstitialMediator mediator = InterstitialMediator.getInstance();
        mediator.loadConfig(config);
        // addFill adds a splash fill that stays empty, so the 1.2 bid from AdSource decides the
        // best price.
        mediator.addFill();
        mediator.setListener(new VideoAdListener() {
            public void onStart(VideoAd ad) { events.add("clicked " + name(ad)); }
            public void onEnd(VideoAd ad) { events.add("ended " + name(ad)); }
            public void onError(VideoAd ad) { events.add("shown " + name(ad)); }
            public void onSkip(VideoAd ad) { events.add("skipped " + name(ad)); }
        });
        idle();
        assertTrue(mediator.hasInterstitial());
        assertEquals(1.2, mediator.getBestPrice(), 0);

        mediator.show();
        idle();
        // The shown video's class is HttpRequest, and it raises an error callback followed by an
        // end callback.
        assertEquals(List.of("shown HttpRequest", "ended HttpRequest"), events);
    }
}
