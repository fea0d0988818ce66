/*
 * Holds four category name constants; each is computed once, when the class initialises, by
 * passing inline byte data to StringDecoder.decode.
 */
package app.ads.core;

import codec.StringDecoder;

public class AdCategory {
    public static final String MEDIATION = StringDecoder.decode(new byte[]{}, "");
    public static final String MISC = StringDecoder.decode(new byte[]{}, "");
    public static final String BIDDING = StringDecoder.decode(new byte[]{}, "");
    public static final String INTERACTIVE_VIDEO = StringDecoder.decode(new byte[]{}, "");
}
