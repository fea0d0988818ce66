/*
 * Load outcome: success returns the ad, failure only a code and message.
 */
package app.ads.base;

/** The outcome of an AdBase's load. */
public interface AdLoadListener {
    void onLoaded(AdBase ad);
    void onError(int code, String message);
}
