/*
 * Wraps a Google Play BillingClient to cache product details, start purchases, finish completed
 * purchases and report analytics events for each stage. The constructor opens the connection, and
 * listener.onReady fires after a successful setup. querySkuDetails fills the skuDetailsMap cache,
 * and the price, type and startPurchase lookups read from it. startPurchase records the pending
 * sku and amount, then launchBillingFlow opens the purchase screen. Results come back through
 * onPurchasesUpdated, which passes each completed purchase to handlePurchase. handlePurchase then
 * acknowledges or consumes it, notifies the listener and reports completion. Any call that needs
 * the service goes through runWhenConnected, which reconnects first when the connected flag is
 * false.
 */
package com.britelix.inmobi.common.store;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import codec.StringDecoder;

public class BillingManager2 implements BillingCatalog {

    /**
     * Assigned once in the static initializer from decoded bytes and used as the tag for most
     * debug lines.
     */
    private static String LOG_TAG = "";
    public static final int UNSET = -1;

    /**
     * Supplied by the caller and connected from the constructor; disconnect sets it to null, and
     * refreshPurchases treats null the same as a client that is not ready.
     */
    private BillingClient billingClient;
    /**
     * Cache of product details keyed by sku, written only by querySkuDetails; every read and write
     * synchronizes on this map, and startPurchase refuses any sku that is not cached here.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Set together with pendingAmount by startPurchase just before launching, and cleared by
     * clearPendingPurchase after a completion report or a failed launch report; onPurchasesUpdated
     * reads both when it reports a failure.
     */
    private String pendingSku = null;
    private String pendingAmount = null;
    protected PurchaseListener listener;
    private boolean connected;/*使用startConnection建立连接后值为true*/
    /**
     * Receives a purchase only after its acknowledge or consume call returned OK; refreshPurchases
     * empties it before replaying a purchase list.
     */
    private final Set<Purchase> purchases = new HashSet<>();
    /**
     * Stays -1 until the first setup callback, then holds the response code of the latest setup
     * attempt, whether or not it succeeded.
     */
    private int lastResponseCode = -1;
    /**
     * querySkuDetails adds each requested sku to one of these two sets, chosen by its type
     * argument; subscriptionSkus is later a fallback in isSubscription and isPurchaseEligible for
     * skus with no cached details.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();
    /**
     * Holds purchase tokens rather than skus; it is created on the first consumePurchase call and
     * tokens are never removed, so each token is sent for consumption at most once.
     */
    private Set<String> requestedSkus;//记录已经请求过消耗的购买

    static {
        LOG_TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Starts connecting at once; the listener hears onReady only when setup returns OK, because
     * startConnection runs the runnable only in that case.
     */
    public BillingManager2(BillingClient billingClient, PurchaseListener listener) {
        this.billingClient = billingClient;
        this.listener = listener;

        //建立连接
        startConnection(new Runnable() {
            @Override
            public void run() {
                PurchaseListener listener2 = BillingManager2.this.listener;
                if (listener2 != null) {
                    listener2.onReady();
                }
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            }
        });
    }

    /**
     * Returns null for a null purchase, an empty sku list or an empty first sku; otherwise it
     * returns the first sku, so a multi-sku purchase is treated as its first product.
     */
    private String getFirstSku(@Nullable Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        ArrayList<String> purchaseSku = purchase.getSkus();
        if (purchaseSku.isEmpty()) {
            return null;
        }
        String skuValue = purchaseSku.get(0);
        if (TextUtils.isEmpty(skuValue)) {
            return null;
        }
        return skuValue;
    }

    //清空
    private void clearPendingPurchase() {
        // Both fields are reset together so a later failure report cannot reuse a stale sku or
        // amount.
        pendingSku = null;
        pendingAmount = null;
    }

    /**
     * Handle a new purchase: subscriptions are acknowledged, other purchases are consumed.
     *
     * @param purchase The new purchase.
     */
    private void handlePurchase(final Purchase purchase) {
        PurchaseArgsHolder.PurchaseArgs purchaseArgs = new PurchaseArgsHolder.PurchaseArgs();
        purchaseArgs.prefix = MainHandler.logPrefix;
        // Guards the list read so a purchase with no skus leaves purchaseArgs.sku unset instead of
        // throwing.
        if (purchase.getSkus() != null && !purchase.getSkus().isEmpty()) {
            purchaseArgs.sku = purchase.getSkus().get(0);
        }

        BillingLog.debug(LOG_TAG, String.format(StringDecoder.decode(new byte[]{}, ""),
                purchase.isAcknowledged(), purchase.getPurchaseState(), purchase.getOriginalJson()));

        // State 1 is Purchase.PurchaseState.PURCHASED; pending or unspecified purchases return
        // here with no acknowledge, consume, listener call or event.
        if (purchase.getPurchaseState() != 1) {//如果购买请求不是已经完成
            return;
        }

        // Chooses the finishing call by product kind: purchases that isPurchaseEligible accepts
        // are acknowledged, and all others are consumed, which lets them be bought again.
        if (isPurchaseEligible(purchase)) {
            AcknowledgePurchaseParams ackPurchase = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();//构建请求，如果是订阅，需要请求确认；如果是消费型消耗道具，需要请求消耗
            billingClient.acknowledgePurchase(ackPurchase, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    // Only OK records the purchase and notifies the listener; any other
                    // acknowledge result is dropped silently, and the purchase is not added to
                    // purchases.
                    if (responseCode == 0) {//确认成功
                        purchases.add(purchase);
                        PurchaseListener listener2 = listener;
                        if (listener2 != null) {
                            listener2.onPurchaseUpdated(purchase);
                            listener.onPurchaseResult(billingResult, purchase,
                                    StringDecoder.decode(new byte[]{}, ""));
                        }
                        BillingLog.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());

                        // The completion event sends -1 as the amount and converts micros to
                        // currency units, so 1990000 micros is reported as 1.99; pending state is
                        // cleared only when the purchase has a non-empty first sku.
                        if (!TextUtils.isEmpty(getFirstSku(purchase))){
                            BillingSdk.reportEvent(EventNames.PURCHASE_COMPLETED, null, getFirstSku(purchase),
                                    StringDecoder.decode(new byte[]{}, ""), -1,
                                    purchase.getOrderId(), BillingSdk.getPriceAmountMicros(getFirstSku(purchase)) / 1000000d,
                                    BillingSdk.getPriceCurrencyCode(getFirstSku(purchase)));//在听到purchase结果后，马上返回purchase成功的事件
                            clearPendingPurchase();
                        }
                    }
                }
            });
        } else {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {//消耗成功
                        purchases.add(purchase);
                        PurchaseListener listener2 = listener;
                        if (listener2 != null) {
                            listener2.onPurchaseUpdated(purchase);
                            listener.onPurchaseResult(billingResult, purchase,
                                    StringDecoder.decode(new byte[]{}, ""));
                        }
                        BillingLog.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());
                        if (!TextUtils.isEmpty(getFirstSku(purchase))){
                            // pendingAmount comes from startPurchase; for example "4990000" parses
                            // to 4990000, while null or non-numeric text throws, is caught and
                            // leaves -1.
                            long amount = -1L;
                            try{
                                amount = Long.parseLong(pendingAmount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BillingSdk.reportEvent(EventNames.PURCHASE_COMPLETED, null, getFirstSku(purchase),
                                    StringDecoder.decode(new byte[]{}, ""), amount,
                                    purchase.getOrderId(), BillingSdk.getPriceAmountMicros(getFirstSku(purchase)) / 1000000d,
                                    BillingSdk.getPriceCurrencyCode(getFirstSku(purchase)));//在听到purchase结果后，马上返回purchase成功的事件
                            clearPendingPurchase();
                        }
                    }
                }
            });
        }
        // Runs right after the acknowledge or consume request is issued, before its callback has
        // fired.
        BillingLog.debug(LOG_TAG,
                StringDecoder.decode(new byte[]{}, "") + purchase +
                StringDecoder.decode(new byte[]{}, "") + purchase.getSignature()
                + purchase.isAutoRenewing());
    }


    /**
     * 确保执行的操作在建立连接并可以使用后执行.
     *
     * @param executeOnSuccess The runnable to execute once setup is done
     */
    private void runWhenConnected(Runnable executeOnSuccess) {
        // When not connected, the runnable is handed to startConnection, so it runs only if the
        // reconnect setup returns OK; on any other setup result it is never run.
        if (connected) {
            executeOnSuccess.run();
        } else {
            startConnection(executeOnSuccess); //重连服务
        }
    }

    /**
     * Sends LAUNCH_SUCCEEDED or LAUNCH_FAILED with the failure text only for failures; a failed
     * launch clears pending state so a later failure report does not reuse it, and if reportEvent
     * throws, that clearing is skipped and the exception is only printed.
     */
    private void reportResult(String sku, long price, boolean success, String info) {
        try {
            BillingSdk.reportEvent(
                    success ? EventNames.LAUNCH_SUCCEEDED : EventNames.LAUNCH_FAILED,
                    success ? null : info,
                    sku,
                    BillingSdk.isSubscriptionProduct(sku) ?
                            StringDecoder.decode(new byte[]{}, "") :
                            StringDecoder.decode(new byte[]{}, ""),
                    price, null, BillingSdk.getPriceAmountMicros(sku) / 1000000d,
                    BillingSdk.getPriceCurrencyCode(sku));
            if (!success) clearPendingPurchase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached details, or null when querySkuDetails has not yet stored this sku.
     */
    public SkuDetails getSkuDetails(String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                return skuDetailsMap.get(productId);
            }
        }
        return null;
    }

    /**
     * 停止连接服务.
     */
    public void disconnect() {
        BillingLog.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        // Ends the connection only when the client reports ready; afterwards billingClient is
        // null, so this only takes effect once.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public void startConnection(final Runnable executeOnSuccess) {
        // Each call registers a new state listener; the connected flag is written from these
        // callbacks and read by runWhenConnected.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int resultCode = billingResult.getResponseCode();
                StringDecoder.decode(new byte[]{}, "");
                String debugMessage = StringDecoder.decode(new byte[]{}, "") + resultCode;
                // Response code 0 is BillingResponseCode.OK; only then is the connection marked
                // usable and the queued runnable run.
                if (resultCode == 0) {
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Recorded after the runnable returns, so code inside the runnable still sees the
                // previous setup code.
                lastResponseCode = resultCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next runWhenConnected call reconnect before it does
                // its work.
                connected = false;
            }
        });
    }

    /**
     * Gets the price for a product id.
     *
     * @param productId Product (SKU).
     * @return price in micros
     */
    @Override
    public long getPriceMicros(String productId) {
        // Returns 0 both for an uncached sku and for a key mapped to null, so callers cannot tell
        // these cases apart.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                SkuDetails details = skuDetailsMap.get(productId);
                return details != null ? details.getPriceAmountMicros() : 0;
            }
        }
        return 0;
    }

    @Override
    public void queryPurchaseHistory(final String skuType) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // When skuType equals the decoded type constant and the device lacks that feature,
                // the history query is skipped and nothing is reported.
                if (skuType.equals(StringDecoder.decode(new byte[]{}, "")) && !isSubscriptionSupported()) {
                    return;
                }
                billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener(){
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        try{
                            if (billingResult.getResponseCode() == 0) {
                                List<Purchase> purchases = new ArrayList<>();
                                // Each history record is rebuilt as a Purchase from its original
                                // JSON and signature; any exception thrown while building or
                                // refreshing is caught and printed.
                                for (PurchaseHistoryRecord record : list) {
                                    purchases.add(new Purchase(record.getOriginalJson(), record.getSignature()));
                                }
                                BillingLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + billingResult +
                                        StringDecoder.decode(new byte[]{}, "") + purchases);
                                // The rebuilt purchases go through the normal update path, so each
                                // is checked for PURCHASED state and then acknowledged or consumed
                                // again.
                                refreshPurchases(purchases);
                            } else {
                                StringDecoder.decode(new byte[]{}, "");
                                String.format(StringDecoder.decode(new byte[]{}, ""),
                                        billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getFormattedPrice(String productId) {
        // Returns the details' formatted price text, or an empty string when nothing is cached for
        // the id.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                SkuDetails details = skuDetailsMap.get(productId);
                return details != null ? details.getPrice() : "";
            }
        }
        return "";
    }
    @Override
    public String getLocalizedPrice(String productId) {
        // Returns the details' original price text rather than the current price, or an empty
        // string when uncached.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                SkuDetails details = skuDetailsMap.get(productId);
                return details != null ? details.getOriginalPrice() : "";
            }
        }
        return "";
    }
    @Override
    public String getCurrencyCode(String productId) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                SkuDetails details = skuDetailsMap.get(productId);
                return details != null ? details.getPriceCurrencyCode() : "";
            }
        }
        return "";
    }

    @Override
    public boolean isSubscription(String productId) {
        // Cached details decide by comparing their type with a decoded constant; without details,
        // membership in subscriptionSkus or a decoded id prefix decides.
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(productId)) {
                return TextUtils.equals(
                        skuDetailsMap.get(productId).getType(), StringDecoder.decode(new byte[]{}, ""));
            } else {
                return subscriptionSkus.contains(productId)
                        || productId.startsWith(StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }

    @Override
    public void refreshPurchases(List<Purchase> purchases) {
        // Does nothing unless the client exists and is ready, so a replay after disconnect is
        // dropped.
        if (billingClient == null || !billingClient.isReady()) {
            BillingLog.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        BillingLog.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));

        // The parameter shadows the field, so this.purchases is needed to empty the shared set
        // before the replay refills it.
        this.purchases.clear();

        // Builds a synthetic OK result so that onPurchasesUpdated takes its success branch for the
        // given list.
        BillingResult.Builder resultBuilder = BillingResult.newBuilder();
        resultBuilder.setResponseCode(BillingClient.BillingResponseCode.OK);
        onPurchasesUpdated(resultBuilder.build(), purchases);
    }

    /**
     * 购买更新回调.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        int resultCode = result.getResponseCode();
        // The listener sees every response code first, including those of replayed lists, before
        // any purchase is handled.
        listener.onResponseCode(resultCode);
        // An OK result with a null list falls into the failure branch below, as does every non-OK
        // code.
        if (resultCode == 0 && purchases != null) {//记录结果为购买成功
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            String errorMsg = StringDecoder.decode(new byte[]{}, "") + resultCode + result.getDebugMessage();
           // A user cancel replaces the code-and-message text with a fixed decoded message.
           if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED){
               errorMsg = StringDecoder.decode(new byte[]{}, "");
           }
            BillingLog.debug(LOG_TAG, errorMsg);
            // A failure event is sent only while a purchase is pending; pending state is not
            // cleared here, so it stays until a later launch or completion clears it.
            if (!TextUtils.isEmpty(pendingSku)) {
                long amount = -1L;
                try{
                    amount = Long.parseLong(pendingAmount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BillingSdk.reportEvent(
                        EventNames.PURCHASE_FAILED, errorMsg, pendingSku,
                        BillingSdk.isSubscriptionProduct(pendingSku)?
                                StringDecoder.decode(new byte[]{}, ""):
                                StringDecoder.decode(new byte[]{}, ""),
                        amount, null, BillingSdk.getPriceAmountMicros(pendingSku) / 1000000d,
                        BillingSdk.getPriceCurrencyCode(pendingSku));
            }
        }
    }

    @Override
    public boolean isPurchaseEligible(Purchase sku) {
        // Uses the same rule as isSubscription, but keyed on the purchase's first sku; a purchase
        // with no skus is never eligible and is therefore consumed.
        synchronized (skuDetailsMap) {
            ArrayList<String> skus = sku.getSkus();
            if (skus.isEmpty()) {
                return false;
            }
            String key = skus.get(0);
            if (skuDetailsMap.containsKey(key)) {
                return TextUtils.equals(skuDetailsMap.get(key).getType(), StringDecoder.decode(new byte[]{}, ""));
            } else {
                return subscriptionSkus.contains(key)
                        || key.startsWith(StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }

    @Override
    public void querySkuDetails(final String skuType, final List<String> skus,
                                final SkuDetailsResponseListener callback) {
        // Skus are registered in a type set before connecting, so isSubscription can classify them
        // even if the details query later fails.
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), skuType)) {
            inAppSkus.addAll(skus);
        } else {
            subscriptionSkus.addAll(skus);
        }

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skus).setType(skuType);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener(){
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // The cache is updated only on OK with a non-null list; a sku returned
                        // again overwrites its earlier entry.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            synchronized (skuDetailsMap) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    BillingLog.debug(StringDecoder.decode(new byte[]{}, ""),
                                            StringDecoder.decode(new byte[]{}, "") + skuDetails);
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }
                        // The caller's callback is always invoked, on failure as well as success,
                        // and receives the raw list even when it is null.
                        callback.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });

            }
        });
    }

    @Override
    public boolean startPurchase(Activity act, String productId, String oldSkuId, String productName) {
        // productName is read as the price in micros: "990000" becomes 990000, and text that is
        // not a number leaves -1.
        long priceMicros = -1L;
        try {
            priceMicros = Long.parseLong(productName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PURCHASE_REQUESTED is sent before the cache check, so every call produces this event
        // even if the launch is refused.
        BillingSdk.reportEvent(EventNames.PURCHASE_REQUESTED, null, productId,
                BillingSdk.isSubscriptionProduct(productId) ?
                        StringDecoder.decode(new byte[]{}, "") :
                        StringDecoder.decode(new byte[]{}, ""),
                priceMicros, null, BillingSdk.getPriceAmountMicros(productId) / 1000000d,
                BillingSdk.getPriceCurrencyCode(productId));

        synchronized (skuDetailsMap) {
            // Without cached details the launch fails at once; reportResult sends LAUNCH_FAILED
            // and clears any pending state.
            if (!skuDetailsMap.containsKey(productId)) {
                reportResult(productId, priceMicros, false,
                        StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // Pending state is set before launching so that the result callbacks can attribute
            // failures and amounts to this sku.
            pendingSku = productId;
            pendingAmount = productName;
            // Runs while holding the skuDetailsMap lock, so other cache readers wait until the
            // flow has been launched.
            return launchBillingFlow(act, skuDetailsMap.get(productId), oldSkuId, productName);
        }
    }

    @Override
    public void queryProductDetails(String skuType, List<String> skuList, ProductDetailsResponseListener listener) {
    }

    public int getLastResponseCode() {
        return lastResponseCode;
    }

    /**
     * 消耗商品.
     */
    public void consumePurchase(final String purchaseToken, String orderId) {
        // Every consume response, OK included, is passed to listener.onFailure together with its
        // token and response code.
        final ConsumeResponseListener listener2 = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                listener.onFailure(purchaseToken, result.getResponseCode());
            }
        };

        // The first call only creates the set; later calls return early for a token already
        // requested, for example a second consume of the same token logs and stops.
        if (requestedSkus == null) {
            requestedSkus = new HashSet<>();
        } else {
            if (requestedSkus.contains(purchaseToken)) {
                BillingLog.info(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }
        }
        requestedSkus.add(purchaseToken);

        // The token is recorded before the connection check, so if reconnect setup fails the
        // consume never runs and the token still blocks later retries.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder params = ConsumeParams.newBuilder();
                params.setPurchaseToken(purchaseToken);
                billingClient.consumeAsync(params.build(), listener2);
            }
        });
    }

    //检查用户设备是否支持订阅.
    public boolean isSubscriptionSupported() {
        // Checks a feature named by a decoded string; any code other than OK is logged and treated
        // as not supported.
        BillingResult result = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            BillingLog.debug(LOG_TAG,
                    StringDecoder.decode(new byte[]{}, "") + result.getResponseCode());
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    //这个方法是向google play发送购买请求
    public boolean launchBillingFlow(Activity act, SkuDetails details, String oAccId, String productName) {
        // Parses productName the same way as startPurchase, so direct callers get the same -1
        // fallback for text that is not a number.
        long priceMicros = -1L;
        try {
            priceMicros = Long.parseLong(productName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null details object is reported as a failed launch for pendingSku, which also clears
        // the pending state.
        if (details == null) {
            reportResult(pendingSku, priceMicros, false,
                    StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        //检查Google Play Billing API 是否可用
        if (!billingClient.isReady()) {
            // When the client is not ready, the method returns false without a launch event, and
            // pending state stays set.
            StringDecoder.decode(new byte[]{}, "");
            return false;
        }
        String errorMsg = StringDecoder.decode(new byte[]{}, "") + oAccId +
                StringDecoder.decode(new byte[]{}, "") + productName;
        BillingFlowParams flowParams;
        // Both account and profile ids are attached only when both are non-empty; productName
        // doubles as the profile id, and otherwise neither id is sent.
        if (!TextUtils.isEmpty(oAccId) && !TextUtils.isEmpty(productName)) {
            flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).setObfuscatedAccountId(oAccId).setObfuscatedProfileId(productName).build();
        } else {
            flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        }

        BillingResult result = billingClient.launchBillingFlow(act, flowParams);
        boolean success = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
        // Reports the launch outcome with the client's debug message; a launch that is not OK also
        // clears pending state through reportResult.
        reportResult(pendingSku, priceMicros, success, result.getDebugMessage());

        return success;
    }
}
