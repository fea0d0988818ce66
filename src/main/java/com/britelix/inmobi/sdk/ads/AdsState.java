/*
 * Public static feature flags and an event-name prefix, each with a getter. All booleans start
 * false and nothing here sets them. Writers assign the fields directly without locking.
 */
package com.britelix.inmobi.sdk.ads;

import codec.StringDecoder;

/**
 * The SDK's feature flags, as the app's configuration sets them: the app's start
 * (GameApplication) turns on the parts it links and starts; the others keep their plain default.
 */
public final class AdsState {

    public static boolean enabled = false;
    public static boolean active = false;
    public static boolean biddingEnabled = false;
    public static boolean videoEnabled = false;
    public static boolean bestPriceMode = false;
    public static boolean disabled = false;
    public static boolean interstitialEnabled = false;
    /**
     * Decoded once at class load; the field is public and can be reassigned.
     */
    public static String eventPrefix = StringDecoder.decode(new byte[]{}, "");

    private AdsState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isBiddingEnabled() {
        return biddingEnabled;
    }

    public static boolean isVideoEnabled() {
        return videoEnabled;
    }

    public static boolean isBestPriceMode() {
        return bestPriceMode;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public static String getEventPrefix() {
        return eventPrefix;
    }
}
