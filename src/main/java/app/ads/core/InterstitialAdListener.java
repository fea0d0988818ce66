/*
 * Callbacks of a BaseAd interstitial: load, show and close must be handled, while clicks are
 * optional.
 */
package app.ads.core;

public interface InterstitialAdListener {
    void onLoaded(BaseAd ad);
    void onShown(BaseAd ad);
    void onClosed(BaseAd ad);

    /** A click on the ad; a listener that has no use for it keeps this empty. */
    default void onClicked(BaseAd ad) {
    }
}
