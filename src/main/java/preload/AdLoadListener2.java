/*
 * Two outcomes: the loaded ad itself, or an error code with its message.
 */
package preload;

/** The outcome of a PreloadAd's load. */
public interface AdLoadListener2 {
    void onLoaded(PreloadAd ad);
    void onError(int code, String message);
}
