package com.britelix.inmobi.common.store;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import codec.StringDecoder;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.u_2;
import com.android.billingclient.api.v_2;
import com.android.billingclient.api.y_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingManager implements BillingCatalog {

    private final String logTag = StringDecoder.decode(new byte[] {}, "");
    protected PurchaseListener listener;
    private boolean connected;
    private final Map<String, p_2> skuDetails = new HashMap<>();
    private String pendingSku = null;
    private String pendingValue = null;
    private final Set<Purchase> acknowledgedPurchases = new HashSet<>();
    private final int maxRetries = 3;
    private final long retryDelayMs = 5000;
    private int retryCount = 0;
    private f_2 billingClient = null;
    private Set<String> pendingSkus;
    private Set<String> subscriptionSkus = new ArraySet<>();
    private Set<String> inAppSkus = new ArraySet<>();
    private static final String logTagStatic = StringDecoder.decode(new byte[] {}, "");

    public BillingManager(f_2 billingClient, PurchaseListener listener) {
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

    public void consumePurchase(final String purchaseToken, String orderId) {
        if (pendingSkus == null) {
            pendingSkus = new HashSet<>();
        } else if (pendingSkus.contains(purchaseToken)) {
            BillingLog.info(logTag, StringDecoder.decode(new byte[] {}, ""));
            return;
        }

        pendingSkus.add(purchaseToken);

        final l_2 action = new l_2() {
            @Override
            public void f(com.android.billingclient.api.j_2 billingResult, String outToken) {
                if(BillingManager.this.listener != null) {
                    BillingManager.this.listener.onFailure(outToken, billingResult.b());
                }
            }
        };

        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                k_2.a_2 consumeParams = k_2.b();
                consumeParams.b(purchaseToken);
                BillingManager.this.billingClient.b(consumeParams.a(), action);

            }
        });
    }
    @Override
    public boolean startPurchase(Activity activity, final String sku, final String oldSkuPurchaseToken, String conversionValue) {
        long finalConversionValue = -1;
        try {
            finalConversionValue = Long.parseLong(conversionValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BillingSdk.reportEvent(EventNames.PURCHASE_REQUESTED, null, sku,
                BillingSdk.isSubscriptionProduct(sku) ? StringDecoder.decode(new byte[] {}, "") : StringDecoder.decode(new byte[] {}, ""), finalConversionValue, null,
                BillingSdk.getPriceMicros(sku) / 1000000.0, BillingSdk.getCurrencyCode(sku));

        synchronized (skuDetails) {
            if (!skuDetails.containsKey(sku)) {
                // querySkuDetails() for the SKU was not called.
                reportResult(sku, finalConversionValue, false, StringDecoder.decode(new byte[] {}, ""));
                return false;
            }

            pendingSku = sku;
            pendingValue = conversionValue;

            return launchPurchaseFlow(activity, sku, skuDetails.get(sku), oldSkuPurchaseToken, conversionValue);
        }
    }
    @Override
    public void querySkuDetails(final String skuType, final List<String> skuList, final q_2 action) {
        if (!billingClient.f()) {
            StringDecoder.decode(new byte[] {}, "");
            return;
        }

        if (TextUtils.equals(StringDecoder.decode(new byte[] {}, ""), skuType)) {
            subscriptionSkus.addAll(skuList);
        } else {
            inAppSkus.addAll(skuList);
        }

        final List<u_2.b> skuListInner = new ArrayList<>();
        for (String sku : skuList) {
            u_2.b skuParams = u_2.b.a()
                    .b(sku)
                    .c(skuType)
                    .a();
            skuListInner.add(skuParams);
        }
        final u_2 params = u_2.a().b(skuListInner).a();

        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                billingClient.i(params, new q_2() {
                    @Override
                    public void a(@NonNull com.android.billingclient.api.j_2 billingResult,
                                  @NonNull List<p_2> skuDetailsList) {
                        if (billingResult.b() == 0) {
                            synchronized (skuDetails) {
                                for (p_2 details : skuDetailsList) {
                                    BillingLog.debug(StringDecoder.decode(new byte[] {}, ""),
                                            StringDecoder.decode(new byte[] {}, "") + details);
                                    skuDetails.put(details.d(), details);
                                }
                            }
                        }

                        action.a(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    protected void executeWhenReady(Runnable r) {
        if (billingClient.f()) {
            r.run();
        } else {
            startConnection(r);
        }
    }

    @Override
    public void queryPurchaseHistory(final String skuType) {
        if (!billingClient.f()) {
            StringDecoder.decode(new byte[] {}, "");
            return;
        }

        {
            Runnable query = new Runnable() {
                @Override
                public void run() {
                    if (StringDecoder.decode(new byte[] {}, "").equals(skuType)) {
                        if (!isFeatureSupported()) {
                            return;
                        }
                    }

                    billingClient.j(
                            v_2.a()
                                    .b(skuType)
                                    .a(),
                            new r_2() {
                                @Override
                                public void e(@NonNull com.android.billingclient.api.j_2 billingResult,
                                               @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                                    try {
                                        if (billingResult.b() == 0) {
                                            if (purchaseHistoryRecordList == null
                                                    || purchaseHistoryRecordList.isEmpty()) {
                                                BillingLog.debug(StringDecoder.decode(new byte[] {}, ""),
                                                        StringDecoder.decode(new byte[] {}, ""));
                                            } else {
                                                final List<Purchase> purchaseList = new ArrayList<>();
                                                for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                                                    purchaseList.add(new Purchase(record.b(), record.g()));
                                                }
                                                BillingLog.debug(StringDecoder.decode(new byte[] {}, ""),
                                                        StringDecoder.decode(new byte[] {}, "") + billingResult
                                                                + StringDecoder.decode(new byte[] {}, "")
                                                                + purchaseHistoryRecordList);

                                                refreshPurchases(purchaseList);
                                            }
                                        } else {
                                            StringDecoder.decode(new byte[] {}, "");

                                            String.format(StringDecoder.decode(new byte[] {}, ""), billingResult.b(),
                                                    billingResult.a());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            };

            query.run();
        }
    }

    @Override
    public void onSkuDetailsResponse(String productType, List<String> skuList, y_2 detailsResponseListener) {
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.j_2 responseCode, @Nullable List<Purchase> purchases) {
        int responseCodeInner = responseCode.b();
        listener.onResponseCode(responseCodeInner);
        if (responseCodeInner == 0
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            String message = StringDecoder.decode(new byte[] {}, "") + responseCodeInner +
                    responseCode.a();
            if (responseCodeInner == 1) {
                message = StringDecoder.decode(new byte[] {}, "");
            }

            BillingLog.debug(logTag, message);
            if(!TextUtils.isEmpty(pendingSku)) {
                long finalConversionValue = -1;
                try {
                    finalConversionValue = Long.parseLong(pendingValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BillingSdk.reportEvent(EventNames.PURCHASE_FAILED, message, pendingSku,
                        BillingSdk.isSubscriptionProduct(pendingSku) ? StringDecoder.decode(new byte[] {}, "") : StringDecoder.decode(new byte[] {}, ""), finalConversionValue, null,
                        BillingSdk.getPriceMicros(pendingSku) / 1000000.0, BillingSdk.getCurrencyCode(pendingSku));
            }
        }
    }

    private String getFirstSku(Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        ArrayList<String> productIds = purchase.l();
        if (productIds.isEmpty()) {
            return null;
        }

        String productId = productIds.get(0);
        if (TextUtils.isEmpty(productId)) {
            return null;
        }

        return productId;
    }

    private void handlePurchase(final Purchase purchase) {
        PurchaseArgsHolder.PurchaseArgs args = new PurchaseArgsHolder.PurchaseArgs();
        args.prefix = MainHandler.logPrefix;
        if (!purchase.f().isEmpty()) {
            args.value = purchase.f().get(0);
        }

        BillingLog.debug(logTag, String.format(StringDecoder.decode(new byte[] {}, ""),
                purchase.m(), purchase.g(), purchase.d()));
        if (purchase.g() != 1) {
            return;
        }

        if (isPurchaseEligible(purchase)) {
            com.android.billingclient.api.b acknowledgePurchaseParams =
                    com.android.billingclient.api.b.b()
                            .b(purchase.i())
                            .a();
            com.android.billingclient.api.c listener =
                    new com.android.billingclient.api.c() {
                        @Override
                        public void d(com.android.billingclient.api.j_2 billingResult) {
                            if (billingResult.b() == 0) {
                                acknowledgedPurchases.add(purchase);
                                if (BillingManager.this.listener != null) {
                                    BillingManager.this.listener.onPurchaseUpdated(purchase);
                                    BillingManager.this.listener.onPurchaseResult(billingResult, purchase,
                                            StringDecoder.decode(new byte[] {}, ""));
                                }

                                BillingLog.info(StringDecoder.decode(new byte[] {}, ""),
                                        StringDecoder.decode(new byte[] {}, "") + purchase.d());

                                if(!TextUtils.isEmpty(getFirstSku(purchase))) {
                                    BillingSdk.reportEvent(EventNames.PURCHASE_COMPLETED, null, getFirstSku(purchase),
                                            StringDecoder.decode(new byte[] {}, ""), -1, purchase.c(),
                                            BillingSdk.getPriceMicros(getFirstSku(purchase)) / 1000000.0, BillingSdk.getCurrencyCode(getFirstSku(purchase)));
                                    resetPending();
                                }
                            }
                        }
                    };

            billingClient.a(acknowledgePurchaseParams, listener);
        } else {
            l_2 action = new l_2() {
                @Override
                public void f(com.android.billingclient.api.j_2 billingResult, String purchaseToken) {
                    if (billingResult.b() == 0) {
                        acknowledgedPurchases.add(purchase);
                        if (listener != null) {
                            listener.onPurchaseUpdated(purchase);
                            listener.onPurchaseResult(billingResult, purchase, StringDecoder.decode(new byte[] {}, ""));
                        }
                        BillingLog.info(StringDecoder.decode(new byte[] {}, ""),
                                StringDecoder.decode(new byte[] {}, "") + purchase.d());

                        if(!TextUtils.isEmpty(getFirstSku(purchase))) {

                            long finalConversionValue = -1;
                            try {
                                finalConversionValue = Long.parseLong(pendingValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            BillingSdk.reportEvent(EventNames.PURCHASE_COMPLETED, null, getFirstSku(purchase), StringDecoder.decode(new byte[] {}, ""),
                                    finalConversionValue, purchase.c(),
                                    BillingSdk.getPriceMicros(getFirstSku(purchase)) / 1000000.0, BillingSdk.getCurrencyCode(getFirstSku(purchase)));

                            resetPending();
                        }
                    }
                }
            };

            k_2.a_2 consumeParams = k_2.b();
            consumeParams.b(purchase.i());
            billingClient.b(consumeParams.a(), action);
        }

        BillingLog.debug(logTag, StringDecoder.decode(new byte[] {}, "") + purchase +
                StringDecoder.decode(new byte[] {}, "") + purchase.k()

                + purchase.n());

    }

    @Override
    public boolean isPurchaseEligible(Purchase purchase) {
        synchronized (skuDetails) {
            ArrayList<String> productIds = purchase.l();
            if (productIds.isEmpty()) {
                return false;
            }

            String sku = productIds.get(0);
            if (skuDetails.containsKey(sku)) {
                return TextUtils.equals(skuDetails.get(sku).e(), StringDecoder.decode(new byte[] {}, ""));
            }

            return inAppSkus.contains(sku) || sku.startsWith(StringDecoder.decode(new byte[] {}, ""));
        }
    }

    @Override
    public void refreshPurchases(List<Purchase> locallyEntitledPurchases) {
        if (billingClient == null) {
            BillingLog.debug(logTag, StringDecoder.decode(new byte[] {}, ""));
            return;
        }

        BillingLog.debug(logTag, StringDecoder.decode(new byte[] {}, ""));

        acknowledgedPurchases.clear();

        com.android.billingclient.api.j_2.a_2 resultResponseBuilder = com.android.billingclient.api.j_2.c();
        resultResponseBuilder.c(0);
        onPurchasesUpdated(resultResponseBuilder.a(), locallyEntitledPurchases);
    }

    private boolean launchPurchaseFlow(Activity activity, final String sku, final p_2 skuDetails,
                                       final String oldSkuPurchaseToken, final String conversionValue) {

        long finalConversionValue = -1;
        try {
            finalConversionValue = Long.parseLong(conversionValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (skuDetails == null) {
            reportResult(pendingSku, finalConversionValue, false, StringDecoder.decode(new byte[] {}, ""));
            return false;
        }

        if (!billingClient.f()) {
            StringDecoder.decode(new byte[] {}, "");
            return false;
        }

        String needReplace = StringDecoder.decode(new byte[] {}, "") + oldSkuPurchaseToken + StringDecoder.decode(new byte[] {}, "") + conversionValue;

        List<i_2.b> params = new ArrayList<>();
        if (BillingSdk.isSubscriptionProduct(sku)) {
            List<p_2.e_2> oneTimePurchaseOfferDetailsList = skuDetails.f();
            if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                params.add(i_2.b.a()
                        .c(skuDetails)
                        .b(skuDetails.f().get(0).d())
                        .a());
            }
        } else {
            params.add(i_2.b.a()
                    .c(skuDetails)
                    .a());
        }

        if (params.isEmpty()) {
            StringDecoder.decode(new byte[] {}, "");
            return false;
        }

        i_2 fpb;
        if (!TextUtils.isEmpty(oldSkuPurchaseToken) && !TextUtils.isEmpty(conversionValue)) {
            fpb = i_2.a()
                    .e(params)
                    .c(oldSkuPurchaseToken)
                    .d(conversionValue)
                    .a();
        } else {
            fpb = i_2.a()
                    .e(params)
                    .a();
        }

        final com.android.billingclient.api.j_2 billingResult = billingClient.g(
                activity, fpb);
        final boolean result = billingResult.b() == 0;
        reportResult(pendingSku, finalConversionValue, result, billingResult.a());

        return result;
    }

    public void startConnection(final Runnable runnable) {
        billingClient.p(new h_2() {
            @Override
            public void b(com.android.billingclient.api.j_2 billingResult) {
                final int responseCode = billingResult.b();
                StringDecoder.decode(new byte[] {}, "");
                String message = StringDecoder.decode(new byte[] {}, "") + responseCode;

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
                scheduleRetry(runnable);
            }
        });
    }

    private void scheduleRetry(Runnable toRun) {
        if (retryCount < maxRetries) {
            MainHandler.getHandler().postDelayed(new RetryRunnable(toRun), retryDelayMs);
            retryCount++;
        }
    }

    @Override
    public boolean isSubscription(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                return TextUtils.equals(skuDetails.get(sku).e(),
                        StringDecoder.decode(new byte[] {}, ""));
            }

            return inAppSkus.contains(sku) || sku.startsWith(StringDecoder.decode(new byte[] {}, ""));
        }
    }

    @Override
    public String getLocalizedPrice(String productId) {
        String localizedPrice = "";

        synchronized (skuDetails) {
            if (skuDetails.containsKey(productId)) {
                p_2 p = skuDetails.get(productId);
                if (p != null) {
                    if (!BillingSdk.isSubscriptionProduct(productId)) {
                        localizedPrice = p.c() == null ? "" : p.c().a();
                    } else {
                        List<p_2.e_2> oneTimePurchaseOfferDetailsList = p.f();
                        if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                            List<p_2.b> pricingPhaseList = oneTimePurchaseOfferDetailsList.get(0).e().a();
                            if (!pricingPhaseList.isEmpty()) {
                                localizedPrice = pricingPhaseList.get(0).c();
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
                p_2 p = skuDetails.get(productId);
                if (p != null) {
                    if (!BillingSdk.isSubscriptionProduct(productId)) {
                        priceMicros = p.c() == null ? 0L : p.c().b();
                    } else {
                        List<p_2.e_2> oneTimePurchaseOfferDetailsList = p.f();
                        if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                            List<p_2.b> pricingPhaseList = oneTimePurchaseOfferDetailsList.get(0).e().a();
                            if (!pricingPhaseList.isEmpty()) {
                                priceMicros = pricingPhaseList.get(0).d();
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
                p_2 p = skuDetails.get(productId);
                if (p != null) {
                    if (!BillingSdk.isSubscriptionProduct(productId)) {
                        currencyCode = p.c() == null ? "" : p.c().c();
                    } else {
                        List<p_2.e_2> oneTimePurchaseOfferDetailsList = p.f();
                        if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                            List<p_2.b> pricingPhaseList = oneTimePurchaseOfferDetailsList.get(0).e().a();
                            if (!pricingPhaseList.isEmpty()) {
                                currencyCode = pricingPhaseList.get(0).e();
                            }
                        }
                    }
                }
            }
        }

        return currencyCode;
    }

    public void reportResult(String sku, long conversionValue, boolean result, String message) {
        try {
            BillingSdk.reportEvent(result ? EventNames.LAUNCH_SUCCEEDED : EventNames.LAUNCH_FAILED, result ? null : message, sku,
                    BillingSdk.isSubscriptionProduct(sku) ? StringDecoder.decode(new byte[] {}, "") : StringDecoder.decode(new byte[] {}, ""), conversionValue, null,
                    BillingSdk.getPriceMicros(sku) / 1000000.0, BillingSdk.getCurrencyCode(sku));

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
                p_2 p = skuDetails.get(productId);
                if (p != null) {
                    if (!BillingSdk.isSubscriptionProduct(productId)) {
                        formattedPrice = p.c() == null ? "" : p.c().a();
                    } else {
                        List<p_2.e_2> oneTimePurchaseOfferDetailsList = p.f();
                        if (oneTimePurchaseOfferDetailsList != null && oneTimePurchaseOfferDetailsList.size() > 0) {
                            List<p_2.b> pricingPhaseList = oneTimePurchaseOfferDetailsList.get(0).e().a();
                            if (!pricingPhaseList.isEmpty()) {
                                formattedPrice = pricingPhaseList.get(0).c();
                            }
                        }
                    }
                }
            }
        }

        return formattedPrice;
    }

    public boolean isFeatureSupported() {
        com.android.billingclient.api.j_2 billingResult =
                billingClient.e(StringDecoder.decode(new byte[] {}, ""));
        if (billingResult.b() != 0) {
            BillingLog.debug(logTag, StringDecoder.decode(new byte[] {}, "") + billingResult.b());
        }

        return billingResult.b() == 0;
    }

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
