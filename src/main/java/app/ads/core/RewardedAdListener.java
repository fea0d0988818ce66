/*
 * Callbacks for RewardAd load, show, reward grant and close.
 */
package app.ads.core;

public interface RewardedAdListener {
    void onLoaded(RewardAd ad);
    void onShown(RewardAd ad);
    void onRewarded(RewardAd ad);
    void onClosed(RewardAd ad);
}
