/*
 * Reads one flag from RemoteConfig on every call, with true as the default. Reporting therefore
 * stays on when the remote settings give no other value.
 */
package com.britelix.inmobi.sdk.ads;

import app.settings.RemoteConfig;
import codec.StringDecoder;

/**
 * Whether the SDK reports its revenue and publishing events: the remote settings' flag for it,
 * on unless they turn it off.
 */
public final class BidReporter {

    private static final String FLAG = StringDecoder.decode(new byte[]{}, "");

    private BidReporter() {
    }

    public static boolean isEnabled() {
        return RemoteConfig.getInstance().getFlag(FLAG, true);
    }
}
