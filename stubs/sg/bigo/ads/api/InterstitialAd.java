package sg.bigo.ads.api;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): a loaded interstitial.
 * show() reports opened and impression, then closed.
 */
public class InterstitialAd extends BaseAd<AdInteractionListener> {

    InterstitialAd(String slot) {
        super(slot);
    }

    @Override
    void end(AdInteractionListener listener) {
        listener.onAdClosed();
    }
}
