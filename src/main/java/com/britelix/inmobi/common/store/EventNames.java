/*
 * String constants for the purchase-funnel event names, each decoded once when the class first
 * loads.
 */
package com.britelix.inmobi.common.store;

import codec.StringDecoder;

/** The names of the purchase-funnel events (reported by BillingSdk.reportEvent). */
public final class EventNames {

    public static final String PURCHASE_REQUESTED = StringDecoder.decode(new byte[]{}, "");
    public static final String PURCHASE_FAILED = StringDecoder.decode(new byte[]{}, "");
    public static final String PURCHASE_COMPLETED = StringDecoder.decode(new byte[]{}, "");
    public static final String LAUNCH_SUCCEEDED = StringDecoder.decode(new byte[]{}, "");
    public static final String LAUNCH_FAILED = StringDecoder.decode(new byte[]{}, "");

    private EventNames() {
    }
}
