/*
 * Exercises the billing layer against BillingClient, which the tests fill with products and queued
 * purchases through addProduct and addPurchase. It covers product queries and price lookups,
 * purchases granted only from the store's answer, consumption of in-app items, acknowledgement of
 * subscriptions, reconnection, and SKU queries when features are unsupported. Before each test the
 * SDK context is the Application, a plain Activity is set up to launch flows from, and
 * BillingSdk.init runs; afterwards the features flag is restored. Purchases are counted by the
 * value of the analytics events Facebook's logger keeps.
 */
package com.britelix.inmobi.common.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.facebook.appevents.AppEventsLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.bridge.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class BillingSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() {
        AdsContextHolder.setContext(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingSdk.init(app);
    }

    @After
    public void tearDown() {
        // featuresSupported is static, so without this reset a false value would carry into later
        // tests.
        BillingClient.featuresSupported = true;
    }

    private static String purchaseJson(String orderId, String productId, String token) {
        // The values are not escaped, so ids and tokens must not contain quotes; the JSON carries
        // the orderId, a one-element productIds array and the purchaseToken that Purchase reads.
        return "{\"orderId\":\"" + orderId + "\",\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"" + token + "\"}";
    }

    private static List<ProductDetails> queryDetails(BillingWrapper wrapper, String productId) {
        final List<ProductDetails> answered = new ArrayList<>();
        // The list is returned as soon as queryDetails returns, so it holds answers only if the
        // listener was called before then; an answer delivered later would read as empty.
        wrapper.queryDetails("inapp", Collections.singletonList(productId), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                answered.addAll(list);
            }
        });
        return answered;
    }

    /** Purchase events the analytics logged (Facebook's logger keeps them), by their value. */
    private static int purchaseEvents(double value) {
        int count = 0;
        for (AppEventsLogger.Event event : AppEventsLogger.getLoggedEvents()) {
            // valueToSum is a boxed Double, so events without it are skipped; the rest are unboxed
            // and compared by exact equality, so the logged value must be exactly the given price,
            // such as 0.99.
            if (event.valueToSum != null && event.valueToSum == value) {
                count++;
            }
        }
        return count;
    }

    private static void idle() {
        // Runs the tasks due now on the main looper, so work that the purchase flow posted there
        // finishes before the events are counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPurchaseIsGrantedOnlyByTheStoresAnswerThenConsumed() throws Exception {
        assertTrue(BillingSdk.isReady());
        // The catalog does not hold gems_100 yet, so the query answers with an empty list.
        assertTrue(queryDetails(BillingSdk.wrapper, "gems_100").isEmpty());

        BillingClient.addProduct("gems_100", "inapp", "$0.99", 990_000, "USD");
        assertEquals(1, queryDetails(BillingSdk.wrapper, "gems_100").size());
        // 990_000 micros is 0.99 USD, the value by which the purchase events below are counted.
        assertEquals(990_000, BillingSdk.getPriceAmountMicros("gems_100"));
        assertEquals("USD", BillingSdk.getPriceCurrencyCode("gems_100"));
        assertFalse(BillingSdk.isSubscriptionProduct("gems_100"));

        // With no purchase queued in the store, launching through the wrapper returns false and,
        // after idling, no 0.99 event is logged.
        assertFalse(BillingSdk.wrapper.launchPurchaseFlow(activity, "gems_100", null, "1"));
        idle();
        assertEquals(0, purchaseEvents(0.99));

        // the game's purchase: the app's start made PurchaseManager ready
        BillingClient.addPurchase(purchaseJson("GPA.1", "gems_100", "token-1"), "signature");
        // With a purchase queued, startPurchase leads to exactly one 0.99 event once the main
        // looper idles.
        PurchaseManager.getInstance().startPurchase(activity, "gems_100", "1");
        idle();
        assertEquals(1, purchaseEvents(0.99));

        // consumed: the store holds it no more, so it is granted once
        PurchaseManager.getInstance().startPurchase(activity, "gems_100", "1");
        // Neither the second startPurchase nor restorePurchases adds a 0.99 event after idling.
        BillingSdk.restorePurchases();
        idle();
        assertEquals(1, purchaseEvents(0.99));
    }

    @Test
    public void aSubscriptionIsAcknowledgedAndStaysHeld() throws Exception {
        // "" is the product type the code's hidden literal names subscriptions with
        BillingClient.addProduct("vip_month", "", "$4.99", 4_990_000, "USD");
        queryDetails(BillingSdk.wrapper, "vip_month");
        assertTrue(BillingSdk.isSubscriptionProduct("vip_month"));

        BillingClient.addPurchase(purchaseJson("GPA.2", "vip_month", "token-2"), "signature");
        // Goes through BillingSdk.purchase directly, whereas the in-app test goes through
        // PurchaseManager.
        BillingSdk.purchase(activity, "vip_month", "1");
        idle();
        assertEquals(1, purchaseEvents(4.99));

        final List<Purchase> held = new ArrayList<>();
        // Each history record is rebuilt into a Purchase from its JSON and signature to read its
        // acknowledged state; held is read right after this call, so the listener must already
        // have run.
        BillingSdk.wrapper.billingClient.queryPurchaseHistoryAsync("subs", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                for (PurchaseHistoryRecord record : list) {
                    try {
                        held.add(new Purchase(record.getOriginalJson(), record.getSignature()));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        });
        boolean acknowledged = false;
        for (Purchase purchase : held) {
            // Any record with token-2 that is acknowledged sets the flag, and later records cannot
            // clear it.
            acknowledged |= purchase.getPurchaseToken().equals("token-2") && purchase.isAcknowledged();
        }
        assertTrue(acknowledged);
    }

    @Test
    public void aReconnectKeepsTheManagerChosenAtTheFirstConnect() {
        BillingClient.addProduct("coins", "inapp", "$1.99", 1_990_000, "EUR");
        // After the connection drops, isReady stays false until the reconnect.
        BillingSdk.wrapper.billingClient.dropConnection();
        assertFalse(BillingSdk.isReady());

        // Five seconds of looper time let a reconnect posted to the main looper run; queryDetails
        // still answering afterwards shows that the product-details path chosen at the first
        // connect is kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(BillingSdk.isReady());
        assertEquals(1, queryDetails(BillingSdk.wrapper, "coins").size());
    }

    @Test
    public void withoutSubscriptionsTheLegacyManagerAnswersUnderTheCatalogsNames() {
        // Cleared before a new wrapper is built, so that wrapper starts without feature support
        // while the shared BillingSdk.wrapper stays as it was.
        BillingClient.featuresSupported = false;
        BillingWrapper wrapper = new BillingWrapper(app, BillingSdk.listener);
        BillingClient.addProduct("starter_pack", "inapp", "$2.99", 2_990_000, "GBP");

        final List<SkuDetails> answered = new ArrayList<>();
        wrapper.queryProducts("inapp", Collections.singletonList("starter_pack"), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                answered.addAll(list);
            }
        });
        assertEquals(1, answered.size());
        // In this mode the product is found through the SKU query, but queryDetails gives an empty
        // list.
        assertTrue(queryDetails(wrapper, "starter_pack").isEmpty());
        // The price lookups still answer in this mode: 2_990_000 micros, GBP, and the formatted
        // "$2.99".
        assertEquals(2_990_000, wrapper.getPriceMicros("starter_pack"));
        assertEquals("GBP", wrapper.getCurrencyCode("starter_pack"));
        assertEquals("$2.99", wrapper.getFormattedPrice("starter_pack"));
        assertFalse(wrapper.launchPurchaseFlow(activity, "starter_pack", null, "1"));
    }
}
