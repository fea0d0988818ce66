package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchaseHistoryParams (see BillingClient): the product type. */
public final class QueryPurchaseHistoryParams {

    private String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return productType;
    }

    public static final class Builder {
        private final QueryPurchaseHistoryParams params = new QueryPurchaseHistoryParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Unchecked here; the library's build throws when no product type was set.
         */
        public QueryPurchaseHistoryParams build() {
            return params;
        }
    }
}
