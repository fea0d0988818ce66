/*
 * Callbacks for an ad that is displayed, dismissed, or grants its reward.
 */
package ads;

public interface AdStateListener {
    void onAdDisplayed();

    void onAdDismissed();

    void onAdRewarded();
}
