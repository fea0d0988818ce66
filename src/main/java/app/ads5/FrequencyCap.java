/*
 * Limits how often one placement may be shown, by a minimum interval and a total count. The count
 * is saved through AppUtils under keyPrefix plus the placement id and reloaded in the constructor.
 * lastShownAt lives only in memory and starts at 0, so the window blocks nothing until recordShown
 * runs in this process. AdManager.parseAds sets the limits after construction.
 */
package app.ads5;

import android.content.Context;

import app.device.AppUtils;
import codec.StringDecoder;

public class FrequencyCap {

  private Context context;
  private final String tag = StringDecoder.decode(new byte[]{}, "");

  private long windowSeconds = -1;
  private int maxCount = -1;
  private long lastShownAt = 0;
  private int count = 0;
  private String adId = "";
  private static String keyPrefix = "";
  static {
    keyPrefix = StringDecoder.decode(new byte[]{}, "");
  }

  public FrequencyCap(Context context, String placementID) {
    this.context = context;
    this.adId = placementID;
    count = AppUtils.getIntPref(context, storageKey(), 0);
  }

  /**
   * Either limit alone caps the placement, and a limit at or below zero is ignored. With
   * windowSeconds 30 and a show 10 s ago, 10000 ≤ 30000, so the placement is capped. With maxCount
   * 3 and count 3, it is also capped.
   */
  private boolean isCapped() {
    long now = System.currentTimeMillis();
    boolean needTime = false;
    if (windowSeconds > 0 && now - lastShownAt <= windowSeconds * 1000) {
      needTime = true;
    }
    boolean needCount = false;
    if (maxCount > 0 && count >= maxCount) {
      needCount = true;
    }
    boolean isCapped = needTime || needCount;
    String log = StringDecoder.decode(new byte[]{}, "")+adId+ StringDecoder.decode(new byte[]{}, "")+ isCapped + StringDecoder.decode(new byte[]{}, "") + (now - lastShownAt) +StringDecoder.decode(new byte[]{}, "")+ windowSeconds + StringDecoder.decode(new byte[]{}, "")+count+ StringDecoder.decode(new byte[]{}, "") + maxCount;
    return isCapped;
  }

  private void save() {
    AppUtils.saveInt(context, storageKey(), count);
  }

  private String storageKey() {
    return keyPrefix + adId;
  }

  /**
   * Saves the new count at once. The timestamp is not saved, so a restart clears the time window
   * but keeps the count.
   */
  public void recordShown() {
    count = count + 1;
    lastShownAt = System.currentTimeMillis();
    save();
  }

  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  public void setWindowSeconds(int windowSeconds) {
    this.windowSeconds = windowSeconds;
  }

  public boolean canShow() {
    return !isCapped();
  }

  /**
   * Clears only the count and saves it; lastShownAt is kept, so an active window still applies.
   */
  public void reset() {
    count = 0;
    save();
  }

}
