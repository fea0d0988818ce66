/*
 * Holder that cannot be created, for PurchaseArgs: a pair of a prefix and a SKU in public fields
 * that anyone can change.
 */
package com.britelix.inmobi.common.store;

/** The arguments a purchase is handled with. */
public final class PurchaseArgsHolder {

    private PurchaseArgsHolder() {
    }

    public static final class PurchaseArgs {
        public String prefix;
        public String sku;
    }
}
