package sg.bigo.ads.api;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches): the answer to one ad load, on the main thread.
 */
public interface AdLoadListener<T> {

    void onError(AdError error);

    void onAdLoaded(T ad);
}
