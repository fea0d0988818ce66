/*
 * Callback contract for ad lifecycle events: close, finish, click, skip and impression.
 */
package app.ads.core;

public interface AdCallback {
    void onAdClosed();
    void onAdFinished();
    void onAdClicked();
    void onAdSkipped();
    void onAdImpression();
}
