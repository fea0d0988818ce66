/*
 * Wraps a Google Play BillingClient to load product details, launch purchase flows and settle
 * completed purchases, reporting each stage through BillingSdk events and the PurchaseListener.
 * queryProductDetails fills a ProductDetails cache keyed by product id, and startPurchase refuses
 * any product missing from it. startPurchase records the pending product and conversion value,
 * then launchPurchaseFlow opens the Play purchase screen. Play's results arrive in
 * onPurchasesUpdated, which hands each purchase to handlePurchase to be acknowledged or consumed
 * depending on isPurchaseEligible. Calls that need a connection go through executeWhenReady and
 * startConnection, which retries after disconnects on the main handler, and the price getters read
 * the same cache under its lock.
 */
package com.britelix.inmobi.common.store;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import codec.StringDecoder;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingManager implements BillingCatalog {

    private final String logTag = StringDecoder.decode(new byte[] {}, "");
    /**
     * Receives readiness, response codes, purchase results and failures; every callback except
     * onPurchasesUpdated checks it for null before use.
     */
    protected PurchaseListener listener;
    private boolean connected;
    /**
     * Product details cache keyed by product id, filled only by successful queryProductDetails
     * responses; every read and write synchronizes on this map because the responses arrive on the
     * billing client's callback thread.
     */
    private final Map<String, ProductDetails> skuDetails = new HashMap<>();
    /**
     * Product id of the purchase flow in progress, set by startPurchase and cleared by
     * resetPending after a failed launch or a completed purchase; onPurchasesUpdated uses it to
     * attribute a failure event.
     */
    private String pendingSku = null;
    /**
     * Raw conversion value string of the pending flow; parsed to a long at each use, falling back
     * to -1 when it is null or not a number.
     */
    private String pendingValue = null;
    /**
     * Purchases whose acknowledge or consume call returned OK; refreshPurchases empties it before
     * replaying purchases.
     */
    private final Set<Purchase> acknowledgedPurchases = new HashSet<>();
    /**
     * With retryDelayMs, allows at most three reconnect attempts spaced five seconds apart before
     * a successful setup resets the count.
     */
    private final int maxRetries = 3;
    private final long retryDelayMs = 5000;
    /**
     * Counts reconnect attempts since the last successful setup; only onBillingSetupFinished with
     * code 0 resets it.
     */
    private int retryCount = 0;
    private BillingClient billingClient = null;
    /**
     * Purchase tokens already submitted by consumePurchase, created on first use; tokens are never
     * removed, so each token is consumed at most once per instance.
     */
    private Set<String> pendingSkus;
    /**
     * Product ids queried under the type matched in queryProductDetails; isPurchaseEligible and
     * isSubscription consult it when a product has no cached details.
     */
    private Set<String> subscriptionSkus = new ArraySet<>();
    private Set<String> inAppSkus = new ArraySet<>();
    private static final String logTagStatic = StringDecoder.decode(new byte[] {}, "");

    /**
     * Connecting starts at construction, so onReady fires once the first setup succeeds; if setup
     * returns a non-zero code, onReady is not called.
     */
    public BillingManager(BillingClient billingClient, PurchaseListener listener) {
        this.billingClient = billingClient;
        this.listener = listener;

        startConnection(new Runnable() {
            @Override
            public void run() {
                if (BillingManager.this.listener != null) {
                    BillingManager.this.listener.onReady();
                }
                StringDecoder.decode(new byte[] {}, "");
                StringDecoder.decode(new byte[] {}, "");
            }
        });
    }

    public void resetPending() {
        pendingSku = null;
        pendingValue = null;
    }

    /**
     * A second call with a token already in pendingSkus only logs and returns, so repeated
     * triggers do not issue duplicate consume requests.
     */
    public void consumePurchase(final String purchaseToken, String orderId) {
        if (pendingSkus == null) {
            pendingSkus = new HashSet<>();
        } else if (pendingSkus.contains(purchaseToken)) {
            BillingLog.info(logTag, StringDecoder.decode(new byte[] {}, ""));
            return;
        }

        pendingSkus.add(purchaseToken);

        // Created before the connection check so the same callback is used whether the consume
        // runs now or after a reconnect; it forwards the returned token and response code to the
        // listener's onFailure.
        final ConsumeResponseListener action = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String outToken) {
                if(BillingManager.this.listener != null) {
                    BillingManager.this.listener.onFailure(outToken, billingResult.getResponseCode());
                }
            }
        };

        // Runs the consume immediately when the client is ready, or after the next successful
        // connection setup.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
                consumeParams.setPurchaseToken(purchaseToken);
                BillingManager.this.billingClient.consumeAsync(consumeParams.build(), action);

            }
        });
    }
    @Override
    public boolean startPurchase(Activity activity, final String sku, final String oldSkuPurchaseToken, String conversionValue) {
        // Stays -1 when conversionValue is null or not a whole number, for example "abc" or "1.5",
        // since Long.parseLong throws and the exception is swallowed.
        long finalConversionValue = -1;
        try {
            finalConversionValue = Long.parseLong(conversionValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reported price converts micros to currency units, for example 1990000 micros becomes
        // 1.99.
        BillingSdk.reportEvent(EventNames.PURCHASE_REQUESTED, null, sku,
                BillingSdk.isSubscriptionProduct(sku) ? StringDecoder.decode(new byte[] {}, "") : StringDecoder.decode(new byte[] {}, ""), finalConversionValue, null,
                BillingSdk.getPriceAmountMicros(sku) / 1000000.0, BillingSdk.getPriceCurrencyCode(sku));

        // Holding the cache lock through the launch keeps the entry read by containsKey and get
        // from being replaced by a concurrent details response.
        synchronized (skuDetails) {
            if (!skuDetails.containsKey(sku)) {
                // queryProductDetails() for the SKU was not called.
                reportResult(sku, finalConversionValue, false, StringDecoder.decode(new byte[] {}, ""));
                return false;
            }

            // Recorded before launching so that onPurchasesUpdated and the consume callback can
            // attribute the outcome to this product and value.
            pendingSku = sku;
            pendingValue = conversionValue;

            return launchPurchaseFlow(activity, sku, skuDetails.get(sku), oldSkuPurchaseToken, conversionValue);
        }
    }
    @Override
    public void queryProductDetails(final String skuType, final List<String> skuList, final ProductDetailsResponseListener action) {
        // Returns without calling action when the client is not connected, so a caller waiting on
        // the listener gets no response at all in that case.
        if (!billingClient.isReady()) {
            StringDecoder.decode(new byte[] {}, "");
            return;
        }

        // Product ids of the type matched here are remembered as subscription-like in
        // subscriptionSkus; all other types go to inAppSkus.
        if (TextUtils.equals(StringDecoder.decode(new byte[] {}, ""), skuType)) {
            subscriptionSkus.addAll(skuList);
        } else {
            inAppSkus.addAll(skuList);
        }

        // Builds one query entry per id, all with the same product type, since a single request
        // here carries only one type.
        final List<QueryProductDetailsParams.Product> skuListInner = new ArrayList<>();
        for (String sku : skuList) {
            QueryProductDetailsParams.Product skuParams = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(skuType)
                    .build();
            skuListInner.add(skuParams);
        }
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuListInner).build();

        // Because readiness was checked above, this normally runs at once; startConnection is used
        // only if the client disconnected in between.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull com.android.billingclient.api.BillingResult billingResult,
                                  @NonNull List<ProductDetails> skuDetailsList) {
                        // Only an OK result (code 0) updates the cache; the caller's listener
                        // still receives every result, including failures with their lists.
                        if (billingResult.getResponseCode() == 0) {
                            synchronized (skuDetails) {
                                for (ProductDetails details : skuDetailsList) {
                                    BillingLog.debug(StringDecoder.decode(new byte[] {}, ""),
                                            StringDecoder.decode(new byte[] {}, "") + details);
                                    // Keyed by the id returned by Play, so a later query for the
                                    // same id replaces the older entry.
                                    skuDetails.put(details.getProductId(), details);
                                }
                            }
                        }

                        action.onProductDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Shared gate for work that needs a connection; when not ready, the runnable is deferred to a
     * successful setup and dropped if setup returns a non-zero code.
     */
    protected void executeWhenReady(Runnable r) {
        if (billingClient.isReady()) {
            r.run();
        } else {
            startConnection(r);
        }
    }

    @Override
    public void queryPurchaseHistory(final String skuType) {
        // Returns silently when disconnected; unlike the other queries this method does not
        // reconnect.
        if (!billingClient.isReady()) {
            StringDecoder.decode(new byte[] {}, "");
            return;
        }

        {
            Runnable query = new Runnable() {
                @Override
                public void run() {
                    // For one product type, selected by comparing with a decoded string, the
                    // history query is skipped unless isFeatureSupported reports the feature
                    // available.
                    if (StringDecoder.decode(new byte[] {}, "").equals(skuType)) {
                        if (!isFeatureSupported()) {
                            return;
                        }
                    }

                    billingClient.queryPurchaseHistoryAsync(
                            QueryPurchaseHistoryParams.newBuilder()
                                    .setProductType(skuType)
                                    .build(),
                            new PurchaseHistoryResponseListener() {
                                @Override
                                public void onPurchaseHistoryResponse(@NonNull com.android.billingclient.api.BillingResult billingResult,
                                               @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                                    try {
                                        if (billingResult.getResponseCode() == 0) {
                                            // A null or empty history only logs; refreshPurchases
                                            // is not called, so acknowledgedPurchases keeps its
                                            // contents.
                                            if (purchaseHistoryRecordList == null
                                                    || purchaseHistoryRecordList.isEmpty()) {
                                                BillingLog.debug(StringDecoder.decode(new byte[] {}, ""),
                                                        StringDecoder.decode(new byte[] {}, ""));
                                            } else {
                                                final List<Purchase> purchaseList = new ArrayList<>();
                                                for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                                                    // Each history record is rebuilt as a Purchase from
                                                    // its original JSON and signature so it can pass
                                                    // through the same purchase handling as live
                                                    // results.
                                                    purchaseList.add(new Purchase(record.getOriginalJson(), record.getSignature()));
                                                }
                                                BillingLog.debug(StringDecoder.decode(new byte[] {}, ""),
                                                        StringDecoder.decode(new byte[] {}, "") + billingResult
                                                                + StringDecoder.decode(new byte[] {}, "")
                                                                + purchaseHistoryRecordList);

                                                // Replays the history through onPurchasesUpdated, so
                                                // previously owned items are acknowledged or
                                                // consumed again as needed.
                                                refreshPurchases(purchaseList);
                                            }
                                        } else {
                                            StringDecoder.decode(new byte[] {}, "");

                                            String.format(StringDecoder.decode(new byte[] {}, ""), billingResult.getResponseCode(),
                                                    billingResult.getDebugMessage());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            };

            // Runs on the calling thread, not through executeWhenReady, because readiness was
            // already confirmed above.
            query.run();
        }
    }

    @Override
    public void querySkuDetails(String productType, List<String> skuList, SkuDetailsResponseListener detailsResponseListener) {
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult responseCode, @Nullable List<Purchase> purchases) {
        int responseCodeInner = responseCode.getResponseCode();
        listener.onResponseCode(responseCodeInner);
        // Code 0 is BillingResponseCode.OK; an OK result with a null purchase list falls through
        // to the failure branch and is reported as a failure.
        if (responseCodeInner == 0
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            String message = StringDecoder.decode(new byte[] {}, "") + responseCodeInner +
                    responseCode.getDebugMessage();
            // Code 1 is BillingResponseCode.USER_CANCELED, which replaces the message built from
            // the code and debug text.
            if (responseCodeInner == 1) {
                message = StringDecoder.decode(new byte[] {}, "");
            }

            BillingLog.debug(logTag, message);
            // A failure event is reported only when a flow started by startPurchase is still
            // pending; failures with no pending product are only logged.
            if(!TextUtils.isEmpty(pendingSku)) {
                long finalConversionValue = -1;
                try {
                    finalConversionValue = Long.parseLong(pendingValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BillingSdk.reportEvent(EventNames.PURCHASE_FAILED, message, pendingSku,
                        BillingSdk.isSubscriptionProduct(pendingSku) ? StringDecoder.decode(new byte[] {}, "") : StringDecoder.decode(new byte[] {}, ""), finalConversionValue, null,
                        BillingSdk.getPriceAmountMicros(pendingSku) / 1000000.0, BillingSdk.getPriceCurrencyCode(pendingSku));
            }
        }
    }

    /**
     * Returns the first product id of the purchase, or null when the purchase is null, has no ids,
     * or the first id is empty.
     */
    private String getFirstSku(Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        ArrayList<String> productIds = purchase.getSkus();
        if (productIds.isEmpty()) {
            return null;
        }

        String productId = productIds.get(0);
        if (TextUtils.isEmpty(productId)) {
            return null;
        }

        return productId;
    }

    /**
     * Purchases not in the PURCHASED state (Purchase.PurchaseState value 1), such as pending ones,
     * are only logged and never settled.
     */
    private void handlePurchase(final Purchase purchase) {
        PurchaseArgsHolder.PurchaseArgs args = new PurchaseArgsHolder.PurchaseArgs();
        args.prefix = MainHandler.logPrefix;
        if (!purchase.getProducts().isEmpty()) {
            args.sku = purchase.getProducts().get(0);
        }

        BillingLog.debug(logTag, String.format(StringDecoder.decode(new byte[] {}, ""),
                purchase.isAcknowledged(), purchase.getPurchaseState(), purchase.getOriginalJson()));
        // Only purchased items go on to be acknowledged or consumed; a pending purchase can be
        // settled later when it is delivered again.
        if (purchase.getPurchaseState() != 1) {
            return;
        }

        // Eligible purchases are acknowledged, so they stay owned; all others are consumed, so the
        // product can be bought again.
        if (isPurchaseEligible(purchase)) {
            com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                    com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // This local is named listener and hides the field, so the callback below must use
            // BillingManager.this.listener to reach the PurchaseListener.
            com.android.billingclient.api.AcknowledgePurchaseResponseListener listener =
                    new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
                            // Only an OK acknowledgement records the purchase and notifies the
                            // listener; a failed acknowledgement is dropped silently.
                            if (billingResult.getResponseCode() == 0) {
                                acknowledgedPurchases.add(purchase);
                                if (BillingManager.this.listener != null) {
                                    BillingManager.this.listener.onPurchaseUpdated(purchase);
                                    BillingManager.this.listener.onPurchaseResult(billingResult, purchase,
                                            StringDecoder.decode(new byte[] {}, ""));
                                }

                                BillingLog.info(StringDecoder.decode(new byte[] {}, ""),
                                        StringDecoder.decode(new byte[] {}, "") + purchase.getOriginalJson());

                                if(!TextUtils.isEmpty(getFirstSku(purchase))) {
                                    // Acknowledged purchases report -1 as the conversion value,
                                    // unlike the consume branch, which parses pendingValue.
                                    BillingSdk.reportEvent(EventNames.PURCHASE_COMPLETED, null, getFirstSku(purchase),
                                            StringDecoder.decode(new byte[] {}, ""), -1, purchase.getOrderId(),
                                            BillingSdk.getPriceAmountMicros(getFirstSku(purchase)) / 1000000.0, BillingSdk.getPriceCurrencyCode(getFirstSku(purchase)));
                                    // Pending state is cleared only when the purchase has a first
                                    // product id, because the report above needs that id.
                                    resetPending();
                                }
                            }
                        }
                    };

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        } else {
            ConsumeResponseListener action = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == 0) {
                        acknowledgedPurchases.add(purchase);
                        // No local listener is declared in this branch, so listener here is the
                        // PurchaseListener field.
                        if (listener != null) {
                            listener.onPurchaseUpdated(purchase);
                            listener.onPurchaseResult(billingResult, purchase, StringDecoder.decode(new byte[] {}, ""));
                        }
                        BillingLog.info(StringDecoder.decode(new byte[] {}, ""),
                                StringDecoder.decode(new byte[] {}, "") + purchase.getOriginalJson());

                        if(!TextUtils.isEmpty(getFirstSku(purchase))) {

                            long finalConversionValue = -1;
                            try {
                                // Reuses the value recorded by startPurchase; a purchase completed
                                // with nothing pending reports -1.
                                finalConversionValue = Long.parseLong(pendingValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            BillingSdk.reportEvent(EventNames.PURCHASE_COMPLETED, null, getFirstSku(purchase), StringDecoder.decode(new byte[] {}, ""),
                                    finalConversionValue, purchase.getOrderId(),
                                    BillingSdk.getPriceAmountMicros(getFirstSku(purchase)) / 1000000.0, BillingSdk.getPriceCurrencyCode(getFirstSku(purchase)));

                            resetPending();
                        }
                    }
                }
            };

            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
            consumeParams.setPurchaseToken(purchase.getPurchaseToken());
            // Consumes directly on the client rather than through consumePurchase, so the token is
            // not added to pendingSkus.
            billingClient.consumeAsync(consumeParams.build(), action);
        }

        BillingLog.debug(logTag, StringDecoder.decode(new byte[] {}, "") + purchase +
                StringDecoder.decode(new byte[] {}, "") + purchase.getSignature()

                + purchase.isAutoRenewing());

    }

    @Override
    public boolean isPurchaseEligible(Purchase purchase) {
        synchronized (skuDetails) {
            ArrayList<String> productIds = purchase.getSkus();
            // A purchase with no product ids is treated as not eligible, so handlePurchase
            // consumes it.
            if (productIds.isEmpty()) {
                return false;
            }

            String sku = productIds.get(0);
            if (skuDetails.containsKey(sku)) {
                return TextUtils.equals(skuDetails.get(sku).getProductType(), StringDecoder.decode(new byte[] {}, ""));
            }

            return subscriptionSkus.contains(sku) || sku.startsWith(StringDecoder.decode(new byte[] {}, ""));
        }
    }

    @Override
    public void refreshPurchases(List<Purchase> locallyEntitledPurchases) {
        if (billingClient == null) {
            BillingLog.debug(logTag, StringDecoder.decode(new byte[] {}, ""));
            return;
        }

        BillingLog.debug(logTag, StringDecoder.decode(new byte[] {}, ""));

        // Cleared first so the set afterwards holds only purchases settled again during this
        // refresh.
        acknowledgedPurchases.clear();

        com.android.billingclient.api.BillingResult.Builder resultResponseBuilder = com.android.billingclient.api.BillingResult.newBuilder();
        resultResponseBuilder.setResponseCode(0);
        onPurchasesUpdated(resultResponseBuilder.build(), locallyEntitledPurchases);
    }

    /**
     * The skuDetails parameter hides the cache field; here it is the single ProductDetails already
     * read from the cache by startPurchase.
     */
    private boolean launchPurchaseFlow(Activity activity, final String sku, final ProductDetails skuDetails,
                                       final String oldSkuPurchaseToken, final String conversionValue) {

        long finalConversionValue = -1;
        try {
            finalConversionValue = Long.parseLong(conversionValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (skuDetails == null) {
            // Reports against pendingSku, which startPurchase has just set to the same value as
            // sku.
            reportResult(pendingSku, finalConversionValue, false, StringDecoder.decode(new byte[] {}, ""));
            return false;
        }

        // No reconnect is tried here; the call returns false without reporting a launch result,
        // leaving pendingSku set.
        if (!billingClient.isReady()) {
            StringDecoder.decode(new byte[] {}, "");
            return false;
        }

        String needReplace = StringDecoder.decode(new byte[] {}, "") + oldSkuPurchaseToken + StringDecoder.decode(new byte[] {}, "") + conversionValue;

        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        // Subscriptions need an offer token, taken from the first subscription offer; a
        // subscription with no offers leaves params empty and the launch fails.
        if (BillingSdk.isSubscriptionProduct(sku)) {
            List<ProductDetails.SubscriptionOfferDetails> oneTimePurchaseOfferDetailsList = skuDetails.getSubscriptionOfferDetails();
            if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                params.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .setOfferToken(skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                        .build());
            }
        } else {
            params.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .build());
        }

        // Returns false without a report, so pendingSku and pendingValue stay set.
        if (params.isEmpty()) {
            StringDecoder.decode(new byte[] {}, "");
            return false;
        }

        BillingFlowParams fpb;
        // Both values are attached as the account and profile identifiers only when both are
        // non-empty; with either one empty, the flow is launched without them.
        if (!TextUtils.isEmpty(oldSkuPurchaseToken) && !TextUtils.isEmpty(conversionValue)) {
            fpb = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(params)
                    .setObfuscatedAccountId(oldSkuPurchaseToken)
                    .setObfuscatedProfileId(conversionValue)
                    .build();
        } else {
            fpb = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(params)
                    .build();
        }

        final com.android.billingclient.api.BillingResult billingResult = billingClient.launchBillingFlow(
                activity, fpb);
        // OK here means only that the purchase screen opened; the purchase outcome arrives later
        // in onPurchasesUpdated.
        final boolean result = billingResult.getResponseCode() == 0;
        reportResult(pendingSku, finalConversionValue, result, billingResult.getDebugMessage());

        return result;
    }

    /**
     * Each call registers a new state listener, so the runnable passed in belongs to this attempt
     * only and runs only after an OK setup.
     */
    public void startConnection(final Runnable runnable) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                StringDecoder.decode(new byte[] {}, "");
                String message = StringDecoder.decode(new byte[] {}, "") + responseCode;

                // A non-zero setup code neither runs the runnable nor schedules a retry, so the
                // deferred work is dropped.
                if (responseCode == 0) {
                    connected = true;
                    retryCount = 0;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }


            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
                // Carries the same runnable into the retry so work deferred before the disconnect
                // still runs after reconnection.
                scheduleRetry(runnable);
            }
        });
    }

    /**
     * Schedules at most maxRetries attempts until a successful setup resets retryCount; for
     * example, with retryCount at 3, later disconnects schedule nothing.
     */
    private void scheduleRetry(Runnable toRun) {
        if (retryCount < maxRetries) {
            // Posts to the main handler, so the reconnect starts on the main thread after
            // retryDelayMs, five seconds.
            MainHandler.getHandler().postDelayed(new RetryRunnable(toRun), retryDelayMs);
            retryCount++;
        }
    }

    @Override
    public boolean isSubscription(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                return TextUtils.equals(skuDetails.get(sku).getProductType(),
                        StringDecoder.decode(new byte[] {}, ""));
            }

            return subscriptionSkus.contains(sku) || sku.startsWith(StringDecoder.decode(new byte[] {}, ""));
        }
    }

    @Override
    public String getLocalizedPrice(String productId) {
        String localizedPrice = "";

        synchronized (skuDetails) {
            if (skuDetails.containsKey(productId)) {
                ProductDetails p = skuDetails.get(productId);
                if (p != null) {
                    // One-time products read the one-time offer price; subscriptions read the
                    // first pricing phase of the first offer, which may be an introductory phase
                    // rather than the recurring price.
                    if (!BillingSdk.isSubscriptionProduct(productId)) {
                        localizedPrice = p.getOneTimePurchaseOfferDetails() == null ? "" : p.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    } else {
                        List<ProductDetails.SubscriptionOfferDetails> oneTimePurchaseOfferDetailsList = p.getSubscriptionOfferDetails();
                        if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                            List<ProductDetails.PricingPhase> pricingPhaseList = oneTimePurchaseOfferDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                            if (!pricingPhaseList.isEmpty()) {
                                localizedPrice = pricingPhaseList.get(0).getFormattedPrice();
                            }
                        }
                    }
                }
            }

        }

        return localizedPrice;
    }

    @Override
    public long getPriceMicros(String productId) {
        long priceMicros = 0L;

        synchronized (skuDetails) {
            if (skuDetails.containsKey(productId)) {
                ProductDetails p = skuDetails.get(productId);
                if (p != null) {
                    if (!BillingSdk.isSubscriptionProduct(productId)) {
                        priceMicros = p.getOneTimePurchaseOfferDetails() == null ? 0L : p.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    } else {
                        List<ProductDetails.SubscriptionOfferDetails> oneTimePurchaseOfferDetailsList = p.getSubscriptionOfferDetails();
                        if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                            List<ProductDetails.PricingPhase> pricingPhaseList = oneTimePurchaseOfferDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                            if (!pricingPhaseList.isEmpty()) {
                                priceMicros = pricingPhaseList.get(0).getPriceAmountMicros();
                            }
                        }
                    }
                }
            }
        }

        return priceMicros;
    }

    @Override
    public String getCurrencyCode(String productId) {
        String currencyCode = "";

        synchronized (skuDetails) {
            if (skuDetails.containsKey(productId)) {
                ProductDetails p = skuDetails.get(productId);
                if (p != null) {
                    if (!BillingSdk.isSubscriptionProduct(productId)) {
                        currencyCode = p.getOneTimePurchaseOfferDetails() == null ? "" : p.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    } else {
                        List<ProductDetails.SubscriptionOfferDetails> oneTimePurchaseOfferDetailsList = p.getSubscriptionOfferDetails();
                        if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                            List<ProductDetails.PricingPhase> pricingPhaseList = oneTimePurchaseOfferDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                            if (!pricingPhaseList.isEmpty()) {
                                currencyCode = pricingPhaseList.get(0).getPriceCurrencyCode();
                            }
                        }
                    }
                }
            }
        }

        return currencyCode;
    }

    /**
     * Reports a launch success or failure event, passing the message only on failure; a failure
     * also clears pending state so later callbacks do not attribute results to it.
     */
    public void reportResult(String sku, long conversionValue, boolean result, String message) {
        try {
            BillingSdk.reportEvent(result ? EventNames.LAUNCH_SUCCEEDED : EventNames.LAUNCH_FAILED, result ? null : message, sku,
                    BillingSdk.isSubscriptionProduct(sku) ? StringDecoder.decode(new byte[] {}, "") : StringDecoder.decode(new byte[] {}, ""), conversionValue, null,
                    BillingSdk.getPriceAmountMicros(sku) / 1000000.0, BillingSdk.getPriceCurrencyCode(sku));

            if (!result) {
                resetPending();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getFormattedPrice(String productId) {
        String formattedPrice = "";

        synchronized (skuDetails) {
            if (skuDetails.containsKey(productId)) {
                ProductDetails p = skuDetails.get(productId);
                if (p != null) {
                    if (!BillingSdk.isSubscriptionProduct(productId)) {
                        formattedPrice = p.getOneTimePurchaseOfferDetails() == null ? "" : p.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    } else {
                        List<ProductDetails.SubscriptionOfferDetails> oneTimePurchaseOfferDetailsList = p.getSubscriptionOfferDetails();
                        if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                            List<ProductDetails.PricingPhase> pricingPhaseList = oneTimePurchaseOfferDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                            if (!pricingPhaseList.isEmpty()) {
                                formattedPrice = pricingPhaseList.get(0).getFormattedPrice();
                            }
                        }
                    }
                }
            }
        }

        return formattedPrice;
    }

    /**
     * Asks the client whether a feature, named by a decoded string, is supported; the result is
     * true only for code 0, and other codes are logged.
     */
    public boolean isFeatureSupported() {
        com.android.billingclient.api.BillingResult billingResult =
                billingClient.isFeatureSupported(StringDecoder.decode(new byte[] {}, ""));
        if (billingResult.getResponseCode() != 0) {
            BillingLog.debug(logTag, StringDecoder.decode(new byte[] {}, "") + billingResult.getResponseCode());
        }

        return billingResult.getResponseCode() == 0;
    }

    /**
     * Deferred reconnect posted by scheduleRetry; it calls startConnection again with the runnable
     * that was waiting when the connection dropped.
     */
    private class RetryRunnable implements Runnable {
        private Runnable toRun;

        public RetryRunnable(Runnable toRun) {
            this.toRun = toRun;
        }

        @Override
        public void run() {
            startConnection(toRun);
        }
    }
}
