/*
 * Shared capping state for banner, interstitial, native and full-screen ads. It keeps an in-memory
 * impression counter, a cooldown timed from the first recorded show, and a reward counter used
 * only by the ad whose adId equals one decoded constant. recordImpression() feeds all three and
 * saves the reward count under getUniqueKey(), which is built from unitId, so subclasses set
 * unitId in their constructors. isCapped, isNearLimit and isMaxRewardsReached read these counters.
 * resetCounters and clearCounters restart the impression count and the time window but leave
 * rewards alone.
 */
package app.ads.core;

import android.content.Context;
import app.device.AppUtils;
import codec.StringDecoder;

public abstract class BaseAd {
    protected final String placement = StringDecoder.decode(new byte[]{}, "");
    /**
     * Zero or less turns the impression limit off.
     */
    protected int maxImpressions = -1;
    /**
     * Length of the window, in seconds, after firstShownTime; zero or less turns time capping off.
     */
    protected int cooldownSeconds = -1;
    protected int impressionCount = 0;
    /**
     * Epoch milliseconds of the first impression since the last reset; 0 means no impression yet.
     */
    protected long firstShownTime = 0;
    protected String adId = "";
    protected String unitId = "";
    private String trackingInfo = "";
    private String trackingData = "";
    protected String adName = "";
    /**
     * Only changed for the reward ad id; set directly by setRewardCount or incremented by
     * recordImpression.
     */
    private int rewardCount = 0;
    /**
     * -1 means unlimited; the limit is only checked for the reward ad id.
     */
    private int maxRewards = -1;
    private Context context;
    private boolean enabled = false;

    public BaseAd(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    /**
     * Capped if any limit is hit. The time rule caps only once the window has run out, not while
     * it runs: with cooldownSeconds 60, the ad caps from 61 whole seconds after the first
     * impression.
     */
    public boolean isCapped() {
        boolean maxImp = maxImpressions > 0 && impressionCount >= maxImpressions;
        boolean cooldownOver = cooldownSeconds > 0 && isCooldownOver();
        boolean maxRew = isMaxRewardsReached();

        boolean capped = maxImp || cooldownOver || maxRew;
        if(StringDecoder.decode(new byte[]{}, "").equals(adId)) {
            String status = StringDecoder.decode(new byte[]{}, "") + unitId + StringDecoder.decode(new byte[]{}, "") + adId +
                    StringDecoder.decode(new byte[]{}, "") + capped + StringDecoder.decode(new byte[]{}, "") + cooldownOver +
                    StringDecoder.decode(new byte[]{}, "") + impressionCount + StringDecoder.decode(new byte[]{}, "") +
                    maxImpressions + StringDecoder.decode(new byte[]{}, "") + rewardCount +
                    StringDecoder.decode(new byte[]{}, "") + maxRewards;

        }else {
            String status = StringDecoder.decode(new byte[]{}, "") + unitId + StringDecoder.decode(new byte[]{}, "") + adId +
                    StringDecoder.decode(new byte[]{}, "") + capped + StringDecoder.decode(new byte[]{}, "") + cooldownOver +
                    StringDecoder.decode(new byte[]{}, "") + impressionCount + StringDecoder.decode(new byte[]{}, "") +
                    maxImpressions;

        }



        return capped;
    }

    public String getAdName() {
        return adName;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setTrackingInfo(String trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    public String getTrackingData() {
        return trackingData;
    }

    public void setTrackingData(String trackingData) {
        this.trackingData = trackingData;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setMaxRewards(int maxRewards) {
        this.maxRewards = maxRewards;
    }

    /**
     * Whole seconds since the first impression, truncated by integer division, must exceed
     * cooldownSeconds: 60999 ms gives 60, not over a 60 s window; 61000 ms gives 61.
     */
    protected boolean isCooldownOver() {
        // With no impression recorded there is no window to run out.
        if (firstShownTime == 0) {
            return false;
        }

        long elapsed = System.currentTimeMillis() - firstShownTime;
        return elapsed / 1000 > cooldownSeconds;
    }

    /**
     * Restarts the impression count and time window; rewardCount and its saved value are kept.
     */
    public void resetCounters() {
        impressionCount = 0;
        firstShownTime = 0;
    }

    public String getAdId() {
        return adId;
    }


    /**
     * The time window starts at the first impression only; later calls leave firstShownTime alone,
     * so the window runs from the first show.
     */
    public void recordImpression() {
        impressionCount++;

        if (firstShownTime == 0) {
            firstShownTime = System.currentTimeMillis();
        }

        // Only the ad matching the decoded id counts rewards; it saves after each increment, so
        // the stored value follows the in-memory count.
        if(StringDecoder.decode(new byte[]{}, "").equals(adId)) {
            rewardCount++;
            AppUtils.saveInt(context, getUniqueKey(), rewardCount);
        }
    }

    public void setMaxImpressions(int maxImpressions) {
        this.maxImpressions = maxImpressions;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Decoded prefix plus unitId, so changing unitId points reads and writes at a different stored
     * value.
     */
    public String getUniqueKey() {
        return StringDecoder.decode(new byte[]{}, "") + unitId;
    }

    public String getTrackingInfo() {
        return trackingInfo;
    }

    /**
     * Unlike isCapped, ignores the time cooldown; with maxImpressions 3, an impressionCount of 2
     * is already near.
     */
    public boolean isNearLimit() {
        // True when one more impression reaches the limit, or the reward limit is already reached
        boolean maxImp = maxImpressions > 0 && impressionCount >= (maxImpressions - 1);
        boolean maxRew = isMaxRewardsReached();

        boolean almostReached = maxImp || maxRew;

        if(StringDecoder.decode(new byte[]{}, "").equals(adId)) {
            String status = adId + StringDecoder.decode(new byte[]{}, "") + almostReached + StringDecoder.decode(new byte[]{}, "") +
                    impressionCount + StringDecoder.decode(new byte[]{}, "") + maxImpressions +
                    StringDecoder.decode(new byte[]{}, "") + rewardCount + StringDecoder.decode(new byte[]{}, "") + maxRewards;

        }else {
            String status = adId + StringDecoder.decode(new byte[]{}, "") + almostReached + StringDecoder.decode(new byte[]{}, "") +
                    impressionCount + StringDecoder.decode(new byte[]{}, "") + maxImpressions;
        }


        return almostReached;
    }

    /**
     * Same effect as resetCounters: rewards are untouched.
     */
    public void clearCounters() {
        impressionCount = 0;
        firstShownTime = 0;
    }

    public void setCooldownSeconds(int cooldownSeconds) {
        this.cooldownSeconds = cooldownSeconds;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    /**
     * Only the reward ad id can be capped here. maxRewards -1 turns the limit off, but while
     * rewardCount is 0, a maxRewards of 0 or -2 caps at once.
     */
    public boolean isMaxRewardsReached() {

        if(StringDecoder.decode(new byte[]{}, "").equals(adId)) {
            if (rewardCount >= maxRewards && maxRewards != -1) {
                return true;
            }
        }

        return false;
    }

    public int getMaxRewards() {
        return maxRewards;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
