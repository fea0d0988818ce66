/*
 * Contract of the store backend behind BillingWrapper. It is also a PurchasesUpdatedListener, so
 * the Play Billing client reports purchase updates straight to it. Two product queries sit side by
 * side, one for each Play Billing details API; per the type's doc, each backend answers only its
 * own.
 */
package com.britelix.inmobi.common.store;

import android.app.Activity;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * The store behind BillingWrapper: BillingManager (product details, Play Billing 5+) or
 * BillingManager2 (the legacy SKU details). Each answers only its own kind of product query.
 */
public interface BillingCatalog extends PurchasesUpdatedListener {

    /**
     * The Activity is the one the store's purchase screen is shown over.
     */
    boolean startPurchase(Activity activity, String sku, String oldSkuPurchaseToken, String conversionValue);

    void queryProductDetails(String skuType, List<String> skuList, ProductDetailsResponseListener listener);

    void querySkuDetails(String productType, List<String> skuList, SkuDetailsResponseListener listener);

    /**
     * skuType selects one-time products or subscriptions; BillingSdk.restorePurchases calls this
     * once for each.
     */
    void queryPurchaseHistory(String skuType);

    boolean isPurchaseEligible(Purchase purchase);

    void refreshPurchases(List<Purchase> purchases);

    boolean isSubscription(String sku);

    String getLocalizedPrice(String productId);

    long getPriceMicros(String productId);

    String getCurrencyCode(String productId);

    String getFormattedPrice(String productId);

    /** Consumes a purchase by its token, once: a token already asked for is not asked again. */
    void consumePurchase(String purchaseToken, String orderId);
}
