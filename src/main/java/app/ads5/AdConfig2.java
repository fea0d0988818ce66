/*
 * Holds one placement's ad settings, which AdManager.parseAds fills in, plus name/value
 * attributes; the limit fields default to -1 there, and FrequencyCap reads that as no limit.
 */
package app.ads5;

import java.util.List;

public class AdConfig2 {
  public String title;
  public String content = "";

  public String creativeId;
  public String kind;

  public String adType;
  public String placementId;

  public String extra;
  public List<Attribute> attributes;

  public long expiresAt;
  public long windowSeconds;
  public int maxImpressions;


  public static class Attribute {
    public Attribute(String name, int value) {
      this.name = name;
      this.value = value;
    }
    public String name;
    public int value;
  }
}
