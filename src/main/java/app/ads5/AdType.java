/*
 * Public string constants for ad type names, each produced once by StringDecoder when the class
 * loads. AdManager does not reference these fields and decodes its own comparison strings.
 */
package app.ads5;

import codec.StringDecoder;

public class AdType {
  public static final String blankType = StringDecoder.decode(new byte[]{}, "");
  public static final String rewardedType = StringDecoder.decode(new byte[]{}, "");
  public static final String rewardedClickType = StringDecoder.decode(new byte[]{}, "");
  public static final String clickType = StringDecoder.decode(new byte[]{}, "");
  public static final String impressionType = StringDecoder.decode(new byte[]{}, "");
  public static final String storeType = StringDecoder.decode(new byte[]{}, "");
  public static final String urlType = StringDecoder.decode(new byte[]{}, "");
  public static final String appluckType = StringDecoder.decode(new byte[]{}, "");
  public static final String boxType = StringDecoder.decode(new byte[]{}, "");
}
