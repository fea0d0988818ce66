/*
 * Abstract frequency-capping base for placement-keyed ads. It counts impressions for the session
 * and in total, and saves the total under a preference key that subclasses build with buildKey().
 * The constructor reads the stored total through that key, and recordImpression() and resetAll()
 * write it back. isCapped and isNearCap compare both counters with the configured limits, and a
 * limit of zero or less turns its check off.
 */
package app.ads.core;

import android.content.Context;
import app.device.AppUtils;
import codec.StringDecoder;

public abstract class AdCore {
    protected final String baseKey = StringDecoder.decode(new byte[]{}, "");

    /**
     * -1, or any value of zero or less, means no lifetime limit.
     */
    protected int maxImpressions = -1;
    /**
     * Compared with impressionCount, not with a clock, so here it acts as a per-session impression
     * limit; zero or less turns that check off.
     */
    protected int cooldownSeconds = -1;
    /**
     * Session counter kept only in memory; cleared by resetImpressionCount, resetAll or the
     * one-shot reset flag.
     */
    protected int impressionCount = 0;
    /**
     * Lifetime total; loaded in the constructor and saved after every change.
     */
    protected int totalImpressions = 0;
    protected String placement = "";
    private Context context;

    private String trackingInfo = "";
    private String trackingData = "";

    private String extraData = "";
    /**
     * One-shot flag; the next recordImpression reads it and clears it.
     */
    private boolean resetOnNextImpression = false;

    public AdCore(Context context, String placement) {
        this.context = context;
        this.placement = placement;

        // placement is assigned first because the subclasses' buildKey appends it to a prefix; 0
        // is passed as the fallback for a missing value.
        totalImpressions = AppUtils.getIntPref(context, buildKey(), 0);
    }

    abstract String buildKey();

    private void persistCount() {
        AppUtils.saveInt(context, buildKey(), totalImpressions);
    }

    public String getTrackingData() {
        return trackingData;
    }

    /**
     * Clears only the session count; the stored total is left as it is.
     */
    public void resetImpressionCount() {
        impressionCount = 0;
    }

    public String getTrackingInfo() {
        return trackingInfo;
    }

    public void setTrackingData(String trackingData) {
        this.trackingData = trackingData;
    }

    public void setResetOnNextImpression(boolean resetOnNextImpression) {
        this.resetOnNextImpression = resetOnNextImpression;
    }

    /**
     * Writes the zero total as well, so a later constructor with the same key reads 0.
     */
    public void resetAll() {
        impressionCount = 0;
        totalImpressions = 0;
        persistCount();
    }

    /**
     * Increments both counters, applies any pending one-shot reset, then saves only the total.
     */
    protected void recordImpression() {
        impressionCount++;
        totalImpressions++;

        // The reset runs after the increment, so the impression just counted is dropped from the
        // session count: impressionCount 2 becomes 3, then 0, while totalImpressions keeps its +1.
        if (resetOnNextImpression) {
            resetImpressionCount();
            resetOnNextImpression = false;
        }

        persistCount();
    }

    public void setMaxImpressions(int maxImpressions) {
        this.maxImpressions = maxImpressions;
    }

    protected void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * True when one more impression would reach a limit: with cooldownSeconds 3, impressionCount 2
     * already counts as near; with maxImpressions 5, totalImpressions 4 does.
     */
    public boolean isNearCap(boolean ignoreCooldown) {
        boolean nearCooldown = !ignoreCooldown && cooldownSeconds > 0 && impressionCount >= (cooldownSeconds - 1);
        boolean nearMax = maxImpressions > 0 && totalImpressions >= (maxImpressions - 1);
        boolean result = nearCooldown || nearMax;

        String status = placement + StringDecoder.decode(new byte[]{}, "") + result;


        return result;
    }

    public boolean hasReachedMaxImpressions() {
        return maxImpressions > 0 && totalImpressions >= maxImpressions;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setCooldownSeconds(int cooldownSeconds) {
        this.cooldownSeconds = cooldownSeconds;
    }

    public void setTrackingInfo(String trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    /**
     * Same limits as isNearCap without the minus one; ignoreCooldown skips only the session check,
     * never the lifetime limit.
     */
    public boolean isCapped(boolean ignoreCooldown) {
        boolean criteriaMet = (!ignoreCooldown && cooldownSeconds > 0 && impressionCount >= cooldownSeconds)
                || (maxImpressions > 0 && totalImpressions >= maxImpressions);

        String status = StringDecoder.decode(new byte[]{}, "") + extraData + StringDecoder.decode(new byte[]{}, "") + placement
                + StringDecoder.decode(new byte[]{}, "") + criteriaMet + StringDecoder.decode(new byte[]{}, "") + impressionCount
                + StringDecoder.decode(new byte[]{}, "") + cooldownSeconds + StringDecoder.decode(new byte[]{}, "") + totalImpressions
                + StringDecoder.decode(new byte[]{}, "") + maxImpressions;

        return criteriaMet;
    }

    public String getPlacement() {
        return placement;
    }
}
