/*
 * Callbacks a NativeAd subclass can raise on load, click, failure and show.
 */
package app.ads.core;

public interface NativeAdListener {
    void onLoaded(NativeAd ad);
    void onClicked(NativeAd ad);
    void onFailed(NativeAd ad);
    void onShown(NativeAd ad);
}
