/*
 * Receives load, failure and close callbacks, each passing the Ad concerned.
 */
package app.ads.core;

public interface AdLoadListener2 {
    void onLoaded(Ad ad);
    void onFailed(Ad ad);
    void onClosed(Ad ad);
}
