package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's client (com.android.billingclient:billing is not served
 * here, and there is no Play store). It connects at once, and the store it talks to is empty:
 * queries answer OK with empty lists, and every purchase is answered unpaid (launchBillingFlow
 * answers BILLING_UNAVAILABLE). Only a test's own call gives the store a product
 * ({@link #addProduct}) or a purchase ({@link #addPurchase}): a product is then found by its id
 * (whatever type is asked), and a launch for a product the store holds an unacknowledged purchase
 * of answers OK and hands that purchase to the PurchasesUpdatedListener on the main thread.
 * Purchases the store holds are its purchase history; consuming one takes it out of the store,
 * acknowledging marks it acknowledged; tokens the store doesn't hold answer ITEM_NOT_OWNED.
 * Setup and the other answers come at once, on the caller's thread.
 */
public class BillingClient {

    /**
     * Lists only the response codes used here; Play Billing's interface defines more.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    /** Whether isFeatureSupported answers OK (a test may turn features off). */
    public static boolean featuresSupported = true;

    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final List<BillingClientStateListener> connections = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's product: the store then answers queries for its id. */
    public static void addProduct(String productId, String productType, String formattedPrice,
                                  long priceAmountMicros, String priceCurrencyCode) {
        synchronized (products) {
            products.put(productId, new ProductDetails(productId, productType, formattedPrice,
                    priceAmountMicros, priceCurrencyCode));
        }
    }

    /** A test's purchase (Play's purchase JSON: productIds, purchaseToken, orderId, purchaseState, ...). */
    public static void addPurchase(String originalJson, String signature) throws org.json.JSONException {
        Purchase purchase = new Purchase(originalJson, signature);
        synchronized (products) {
            purchases.put(purchase.getPurchaseToken(), purchase);
        }
    }

    /**
     * The context is ignored here, while the real client binds to the Play Store service through
     * it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, while Play Billing's build throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener, while Play Billing's builder throws
         * IllegalArgumentException when the listener is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connections.add(stateListener);
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
        connections.clear();
    }

    /** A test's call: the connection drops, and each party that connected is told. */
    public void dropConnection() {
        ready = false;
        List<BillingClientStateListener> told = new ArrayList<>(connections);
        connections.clear();
        for (BillingClientStateListener stateListener : told) {
            stateListener.onBillingServiceDisconnected();
        }
    }

    /**
     * The feature name is ignored: one static switch answers for every feature, while Play Billing
     * answers per feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(featuresSupported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = heldPurchase(params.getProductId());
        if (purchase == null || purchase.isAcknowledged()) {
            return result(BillingResponseCode.BILLING_UNAVAILABLE, "no store: the purchase is not paid");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (products) {
            for (String id : params.getProductIds()) {
                if (products.containsKey(id)) {
                    found.add(products.get(id));
                }
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (products) {
            for (String id : params.getSkus()) {
                if (products.containsKey(id)) {
                    found.add(new SkuDetails(products.get(id)));
                }
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        queryPurchaseHistoryAsync(params.getProductType(), responseListener);
    }

    /**
     * productType is ignored, so every purchase the store holds is returned, while Play Billing
     * returns only the history of that type.
     */
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (products) {
            for (Purchase purchase : purchases.values()) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        }
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase consumed;
        synchronized (products) {
            consumed = purchases.remove(params.getPurchaseToken());
        }
        responseListener.onConsumeResponse(ownedResult(consumed != null), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase;
        synchronized (products) {
            purchase = purchases.get(params.getPurchaseToken());
            if (purchase != null) {
                purchases.put(purchase.getPurchaseToken(), purchase.acknowledged());
            }
        }
        responseListener.onAcknowledgePurchaseResponse(ownedResult(purchase != null));
    }

    private static Purchase heldPurchase(String productId) {
        synchronized (products) {
            for (Purchase purchase : purchases.values()) {
                if (purchase.getProducts().contains(productId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static BillingResult ownedResult(boolean owned) {
        return owned ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
