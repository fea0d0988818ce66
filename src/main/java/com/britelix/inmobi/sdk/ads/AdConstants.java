/*
 * Holds string constants, each produced once when the class loads by passing a byte array and a
 * key to StringDecoder.decode; CONFIG_VALUES groups three such decoded results into one public
 * array.
 */
package com.britelix.inmobi.sdk.ads;

import codec.StringDecoder;

public class AdConstants {
    /**
     * Decoded at class initialization, so every reader gets the same value without decoding again.
     */
    public static final String CONFIG_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_NAME = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_PATH = StringDecoder.decode(new byte[0], "");

    public static final String[] CONFIG_VALUES = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")};

    public static final String CONFIG_TYPE = StringDecoder.decode(new byte[]{}, "");

    public static final String CONFIG_ID = StringDecoder.decode(new byte[]{}, "");
}
