package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeParams (see BillingClient): the purchase token. */
public final class ConsumeParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unchecked here; the library's build throws when no purchase token was set.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
