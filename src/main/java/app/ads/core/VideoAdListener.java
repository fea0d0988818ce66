/*
 * Callbacks for a VideoAd's start, end, error and skip.
 */
package app.ads.core;

public interface VideoAdListener {
    void onStart(VideoAd ad);
    void onEnd(VideoAd ad);
    void onError(VideoAd ad);
    void onSkip(VideoAd ad);
}
