/*
 * Static front over one BillingWrapper that is built on first use. init creates it with the shared
 * PurchaseListener, which logs store callbacks and passes each purchase result, with its first
 * product id, to EventTracker. purchase first queries product details and starts the purchase flow
 * from the query's callback. Restore, consume and the price getters do nothing or return defaults
 * until init has run, and reportEvent builds a funnel map for EventLog.
 */
package com.britelix.inmobi.common.store;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.britelix.inmobi.common.log.EventLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.EventTracker;
import codec.StringDecoder;

/**
 * The SDK's in-app billing: one BillingWrapper over the store's client, whose PurchaseListener
 * logs the store's answers and hands each granted purchase to the analytics (EventTracker).
 * Purchases are launched only after the store has answered the product's details, and are
 * granted only by the store's answer (the managers acknowledge or consume them). Prices,
 * currencies and product types come from the store's details; the purchase funnel is reported
 * through EventLog.
 */
public final class BillingSdk {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String PRODUCT_TYPE_INAPP = StringDecoder.decode(new byte[]{}, "");
    private static final String PRODUCT_TYPE_SUBS = StringDecoder.decode(new byte[]{}, "");

    /**
     * Null until init. It is written under the class lock, but the other methods read it without
     * the lock.
     */
    static BillingWrapper wrapper;

    static final PurchaseListener listener = new PurchaseListener() {
        @Override
        public void onFailure(String func, int responseCode) {
            BillingLog.info(TAG, func + StringDecoder.decode(new byte[]{}, "") + responseCode);
        }

        @Override
        public void onReady() {
            BillingLog.info(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onPurchaseResult(BillingResult paramResult, Purchase purchase, String status) {
            List<String> products = purchase.getProducts();
            // A purchase with no products passes null as its product id. The purchase itself must
            // not be null, or getProducts throws.
            EventTracker.getInstance().logPurchase(purchase, status, products.isEmpty() ? null : products.get(0));
        }

        @Override
        public void onResponseCode(int responseCode) {
            BillingLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode);
        }

        @Override
        public void onPurchaseUpdated(Purchase purchase) {
            BillingLog.info(TAG, StringDecoder.decode(new byte[]{}, "") + purchase.getOrderId());
        }
    };

    private BillingSdk() {
    }

    /** Starts billing once: the wrapper builds the store's client and connects. */
    public static synchronized void init(Application application) {
        // Holding the class lock around this check keeps two concurrent inits from building two
        // clients.
        if (wrapper == null) {
            wrapper = new BillingWrapper(application, listener);
        }
    }

    /** Billing on the game's Activity: started if it was not yet. */
    public static void start(Activity activity) {
        // Later Activities reuse the wrapper made first; only the Application is passed, never the
        // Activity.
        init(activity.getApplication());
    }

    public static boolean isReady() {
        return wrapper != null && wrapper.isClientReady();
    }

    /** Asks the store for the purchases it holds (one-time and subscriptions), which are then handled again. */
    public static void restorePurchases() {
        if (wrapper != null) {
            // Both product types are queried, one-time products first and then subscriptions.
            wrapper.queryPurchaseHistory(PRODUCT_TYPE_INAPP);
            wrapper.queryPurchaseHistory(PRODUCT_TYPE_SUBS);
        }
    }

    /** Asks the store for the product's details, then launches its purchase; the store's answer decides. */
    public static void purchase(final Activity activity, final String productId, final String conversionValue) {
        // Before init the call is ignored and no callback ever runs.
        if (wrapper == null) {
            return;
        }
        List<String> ids = Collections.singletonList(productId);
        wrapper.queryDetails(PRODUCT_TYPE_INAPP, ids, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // The launch runs whatever the BillingResult is, so an error reply is still
                // followed by a launch attempt.
                wrapper.launchPurchaseFlow(activity, productId, null, conversionValue);
            }
        });
        // The legacy SKU query is sent as well, with the same launch in its callback. Each
        // callback that fires starts its own launch.
        wrapper.queryProducts(PRODUCT_TYPE_INAPP, ids, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                wrapper.launchPurchaseFlow(activity, productId, null, conversionValue);
            }
        });
    }

    public static void consumePurchase(String purchaseToken) {
        if (wrapper != null) {
            wrapper.consumePurchase(purchaseToken);
        }
    }

    /** A purchase-funnel event, through EventLog. */
    public static void reportEvent(String event, String errorMessage, String sku, String type, long conversionValue,
                                   String orderId, double price, String currency) {
        // These fields are always present. The long conversionValue and the double price go in as
        // boxed numbers.
        Map<String, Object> values = new HashMap<>();
        values.put(StringDecoder.decode(new byte[]{}, ""), sku);
        values.put(StringDecoder.decode(new byte[]{}, ""), type);
        values.put(StringDecoder.decode(new byte[]{}, ""), conversionValue);
        values.put(StringDecoder.decode(new byte[]{}, ""), price);
        values.put(StringDecoder.decode(new byte[]{}, ""), currency);
        // Error and order id are added only when they are non-null, so an event without an error
        // has no error key.
        if (errorMessage != null) {
            values.put(StringDecoder.decode(new byte[]{}, ""), errorMessage);
        }
        if (orderId != null) {
            values.put(StringDecoder.decode(new byte[]{}, ""), orderId);
        }
        EventLog.logEvent(event, values);
    }

    public static boolean isSubscriptionProduct(String sku) {
        // The wrapper's hasKey decides; false before init.
        return wrapper != null && wrapper.hasKey(sku);
    }

    public static long getPriceAmountMicros(String sku) {
        // 0 before init. Micros are millionths of the currency unit, so 990000 means 0.99.
        return wrapper == null ? 0 : wrapper.getPriceMicros(sku);
    }

    public static String getPriceCurrencyCode(String sku) {
        String code = wrapper == null ? null : wrapper.getCurrencyCode(sku);
        // Never returns null: a missing wrapper or code gives an empty string.
        return code == null ? "" : code;
    }
}
