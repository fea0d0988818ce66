/*
 * Listener for BaseAd load, show, click, failure and close events; onFailed also passes a
 * show_next flag.
 */
package app.ads.core;

public interface AdEventListener {
    void onLoaded(BaseAd ad);
    void onShown(BaseAd ad);
    void onClicked(BaseAd ad);
    void onFailed(BaseAd ad, boolean show_next);
    void onClosed(BaseAd ad);
}
