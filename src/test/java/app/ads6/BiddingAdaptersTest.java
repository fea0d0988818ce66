/*
 * Checks the two bidding reward adapters against test doubles of their SDKs. Each adapter takes
 * its price from the value the double holds for its slot: BigoAdSdk.bidPrices or
 * ATRewardVideoAutoAd.ecpms. It reports loading through AdLoadCallback and plays shown, rewarded
 * and closed through RewardedAdListener. The Bigo adapter loads only after BigoAdManager.init,
 * writes win and loss notices to AdBid, and is spent after closing. The AnyThink adapter loads
 * again by itself after a show.
 */
package app.ads6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.ads.mediation.AdLoadCallback;
import app.ads3.BigoAdManager;
import app.ads3.NetworkApplication;

import bidding.Bidder;

import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdBid;

@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkApplication.class)
public class BiddingAdaptersTest {

    /**
     * Labels from both listeners in arrival order; load labels carry the price.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins with Bigo restarted through
        // NetworkApplication.
        NetworkApplication.restartBigo();
        app = RuntimeEnvironment.getApplication();
    }

    private void listen(Bidder bidder) {
        bidder.setLoadCallback(new AdLoadCallback<Bidder>() {
            // The price goes into the label, so a bid of 3.5 gives "loaded 3.5".
            public void onLoaded(Bidder ad) { events.add("loaded " + ad.getPrice()); }
            public void onLoadFailed(Bidder ad, int code, String message) { events.add("failed " + code); }
        });
        bidder.setAdListener(new RewardedAdListener() {
            public void onLoaded(RewardAd ad) { events.add("clicked"); }
            public void onShown(RewardAd ad) { events.add("shown"); }
            public void onRewarded(RewardAd ad) { events.add("rewarded"); }
            public void onClosed(RewardAd ad) { events.add("closed"); }
        });
    }

    @Test
    public void theBigoBidderIsPricedFromItsBidReportsWinAndLossAndLetsGoWhenClosed() {
        // The price the double returns for "bid-slot"; it has to be set before the adapter loads.
        BigoAdSdk.bidPrices.put("bid-slot", 3.5);
        BigoRewardAdapter bigo = new BigoRewardAdapter(app, "bigo", "bigo-app", "bid-slot");
        listen(bigo);
        // The adapter loads only once BigoAdManager is initialised with the same app id; idling
        // runs the posted load.
        BigoAdManager.getInstance().init(app, "bigo-app", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bigo.isReady());
        assertEquals(List.of("loaded 3.5"), events);

        // Notices are counted from here because AdBid keeps ones from earlier calls.
        int notices = AdBid.getNotices().size();
        // The win notice carries the adapter's own price 3.5 plus the second price and bidder; the
        // loss notice carries the first price, its bidder and reason code 1.
        bigo.reportWin(2.0, "max");
        bigo.reportLoss(4.0, "max", 1);
        assertEquals(List.of("win slot=bid-slot price=3.5 secondPrice=2.0 secondBidder=max",
                "loss slot=bid-slot price=3.5 firstPrice=4.0 firstBidder=max reason=1"),
                AdBid.getNotices().subList(notices, notices + 2));

        bigo.show(Robolectric.buildActivity(Activity.class).setup().get(), "pos");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded 3.5", "shown", "rewarded", "closed"), events);
        // After closing, the shown ad is spent: its price drops to 0 and it is no longer ready.
        assertEquals(0.0, bigo.getPrice(), 0);
        assertFalse(bigo.isReady());
    }

    @Test
    public void theAnyThinkBidderIsPricedFromTheEcpmAndReportsItsShow() {
        // The ecpm the double reports for "at-bid"; no init call is needed, and idling alone loads
        // the ad.
        ATRewardVideoAutoAd.ecpms.put("at-bid", 1.25);
        AtRewardAdapter anyThink = new AtRewardAdapter(app, "at", "at-bid");
        listen(anyThink);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(anyThink.isReady());
        anyThink.show(Robolectric.buildActivity(Activity.class).setup().get(), "pos");
        shadowOf(Looper.getMainLooper()).idle();
        // After closing, the auto ad loads again, so a second "loaded 1.25" follows and the price
        // stays 1.25.
        assertEquals(List.of("loaded 1.25", "shown", "rewarded", "closed", "loaded 1.25"), events);
        assertEquals(1.25, anyThink.getPrice(), 0);
    }
}
