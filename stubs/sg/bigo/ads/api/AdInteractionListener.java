package sg.bigo.ads.api;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches): what happens to a loaded ad once it is shown, on the main thread.
 */
public interface AdInteractionListener {

    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
