package com.android.billingclient.api;

/** Stand-in for Play Billing's legacy SkuDetails (see BillingClient): a test's product seen the old way. */
public final class SkuDetails {

    private final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    public String getSku() {
        return product.getProductId();
    }

    public String getType() {
        return product.getProductType();
    }

    public String getPrice() {
        return product.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    /**
     * Always the current price here; the library gives the listing's original price when one is
     * set.
     */
    public String getOriginalPrice() {
        return getPrice();
    }

    public long getPriceAmountMicros() {
        return product.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
    }

    public String getPriceCurrencyCode() {
        return product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
    }

    @Override
    public String toString() {
        return "SkuDetails: " + product;
    }
}
