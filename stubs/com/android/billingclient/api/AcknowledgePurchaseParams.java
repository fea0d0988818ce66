package com.android.billingclient.api;

/** Stand-in for Play Billing's AcknowledgePurchaseParams (see BillingClient): the purchase token. */
public final class AcknowledgePurchaseParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Accepts a missing purchase token, while Play Billing's build throws
         * IllegalArgumentException for it.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
