/*
 * Plain data holder with six public fields, each marked with the s0.d annotation; expiry is a
 * long, the others strings.
 */
package com.britelix.inmobi.sdk.ads;

public class AdRecord {

    @s0.d("")
    public String title;

    @s0.d("")
    public long expiry;

    @s0.d("")
    public String type;

    @s0.d("")
    public String url;

    @s0.d("")
    public String body;

    @s0.d("")
    public String source;
}
