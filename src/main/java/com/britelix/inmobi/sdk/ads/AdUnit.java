package com.britelix.inmobi.sdk.ads;

/** A Gson model the bridge hands to the game as a list; the code reads none of its fields. */
public class AdUnit {
}
