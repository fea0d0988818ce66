/*
 * Rewarded video base that adds a reward counter and target to RewardAd's impression caps. Each
 * recorded impression also increments rewardedCount and saves it under getStorageKey(), separate
 * from the lifetime total that AdCore keeps under buildKey(). isFinished and isAlmostComplete
 * check the reward target as well as AdCore's limits, and isShowable() uses isFinished. loadLimit
 * and stepSize are plain holders for callers.
 */
package app.ads.core;

import android.app.Activity;
import android.content.Context;
import app.device.AppUtils;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import codec.StringDecoder;

public abstract class RewardedVideoAd extends RewardAd {

    /**
     * Loaded from preferences in the constructor; grows by one with each recorded impression.
     */
    private int rewardedCount = 0;
    /**
     * -1 turns the reward target off; while rewardedCount is 0, a target of 0 finishes at once.
     */
    private int rewardTarget = -1;

    private static String keyPrefix = "";
    static { keyPrefix = StringDecoder.decode(new byte[]{}, ""); }

    private String rewardName = null;

    /**
     * Neither value is read elsewhere in this class; stepSize starts at 1.
     */
    private int loadLimit = 0, stepSize = 1;

    public RewardedVideoAd(Context context, String placement) {
        super(context, placement);

        setExtraData(StringDecoder.decode(new byte[]{}, ""));

        // placement is available here because AdCore's constructor has already assigned it.
        rewardedCount = AppUtils.getIntPref(context, getStorageKey(), 0);
    }

    @Override
    public abstract boolean isAvailable();
    @Override
    public abstract void show(Activity activity, String unitId);

    public void setRewardTarget(int rewardTarget) {
        this.rewardTarget = rewardTarget;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setLoadLimit(int loadLimit) {
        this.loadLimit = loadLimit;
    }

    public int getRewardTarget() {
        return rewardTarget;
    }

    public String getRewardName() {
        return rewardName;
    }

    /**
     * Like AdCore.isNearCap without a way to skip the session check, plus the reward target: with
     * a target of 5, a rewardedCount of 4 is already near.
     */
    public boolean isAlmostComplete() {
        boolean nearCooldown = cooldownSeconds > 0 && impressionCount >= (cooldownSeconds - 1);
        boolean nearMax = maxImpressions > 0 && totalImpressions >= (maxImpressions - 1);
        boolean nearReward = rewardedCount >= (rewardTarget - 1) && rewardTarget != -1;

        boolean result = nearCooldown || nearMax || nearReward;
        StringDecoder.decode(new byte[]{}, "");
        String status = placement + StringDecoder.decode(new byte[]{}, "") + result;

        return result;
    }

    public boolean isRewardTargetMet() {
        return rewardedCount >= rewardTarget && rewardTarget != -1;
    }

    public int getLoadLimit() {
        return loadLimit;
    }

    public int getStepSize() {
        return stepSize;
    }

    /**
     * Same as isCapped(false) plus the reward target: with rewardTarget 3, a rewardedCount of 3
     * finishes even when no impression limit is set.
     */
    public boolean isFinished() {
        boolean criteriaMet = (cooldownSeconds > 0 && impressionCount >= cooldownSeconds)
                || (maxImpressions > 0 && totalImpressions >= maxImpressions)
                || (rewardedCount >= rewardTarget && rewardTarget != -1);

        StringDecoder.decode(new byte[]{}, "");
        String status = StringDecoder.decode(new byte[]{}, "") + getExtraData() + StringDecoder.decode(new byte[]{}, "") + placement
                + StringDecoder.decode(new byte[]{}, "") + criteriaMet + StringDecoder.decode(new byte[]{}, "") + impressionCount
                + StringDecoder.decode(new byte[]{}, "") + cooldownSeconds + StringDecoder.decode(new byte[]{}, "") + totalImpressions
                + StringDecoder.decode(new byte[]{}, "") + maxImpressions + StringDecoder.decode(new byte[]{}, "") + rewardTarget
                + StringDecoder.decode(new byte[]{}, "") + rewardedCount;



        return criteriaMet;
    }

    /**
     * Unlike the inherited isShowable(boolean), this overload has no way to skip the session check
     * and also stops at the reward target.
     */
    public boolean isShowable() {
        return isAvailable() && !isFinished();
    }

    /**
     * Changing this key makes the constructor read from a new key, leaving counts saved earlier
     * unread.
     */
    public String getStorageKey() {
        return StringDecoder.decode(new byte[]{}, "") + placement;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    /**
     * Replaces RewardAd's prefix with keyPrefix; AdCore's constructor already calls this override,
     * which works because keyPrefix is static and set when the class loads.
     */
    @Override
    String buildKey() {
        return keyPrefix + placement;
    }

    /**
     * Counts the impression in AdCore first, including its one-shot reset and the save of the
     * total. It then adds one reward and saves it through the context from
     * AdsContextHolder.getContext(), not the one passed to the constructor.
     */
    @Override
    protected void recordImpression() {
        super.recordImpression();
        rewardedCount++;
        AppUtils.saveInt(AdsContextHolder.getContext(), getStorageKey(), rewardedCount);

    }
}
