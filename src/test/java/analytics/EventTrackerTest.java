/*
 * Checks that EventTracker sends both a purchase and an ad revenue value to Facebook's
 * AppEventsLogger while AdsState is enabled. Events are counted from the list's earlier size, so
 * events left by earlier tests do not matter. The After hook turns AdsState off again so the flag
 * does not leak into other tests.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.Purchase;
import com.britelix.inmobi.sdk.ads.AdsState;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @After
    public void reset() {
        AdsState.enabled = false;
    }

    @Test
    public void purchaseAndAdRevenueAreFacebookAppEvents() throws Exception {
        AdsState.enabled = true;
        int before = AppEventsLogger.getLoggedEvents().size();
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gems\"}", "sig");
        EventTracker.getInstance().logPurchase(purchase, "inapp", "gems");
        // The code's JSON keys are hidden: each reads as "".
        EventTracker.getInstance().trackRevenueJson("{\"\":0.2}");

        List<AppEventsLogger.Event> events = AppEventsLogger.getLoggedEvents();
        assertEquals(before + 2, events.size());
        // The revenue event is the second new one, and its value is the 0.2 multiplied by 7.85.
        assertEquals(0.2 * 7.85, events.get(before + 1).valueToSum, 1e-4);
    }
}
