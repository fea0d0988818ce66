package sg.bigo.ads.api;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): a loaded splash ad.
 * show() reports opened and impression, then finished (played to its end).
 */
public class SplashAd extends BaseAd<SplashAdInteractionListener> {

    SplashAd(String slot) {
        super(slot);
    }

    @Override
    void end(SplashAdInteractionListener listener) {
        listener.onAdFinished();
    }
}
