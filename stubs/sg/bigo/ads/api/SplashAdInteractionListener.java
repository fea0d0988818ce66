package sg.bigo.ads.api;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches): the shown splash ad's events, ending with finished or skipped.
 */
public interface SplashAdInteractionListener extends AdInteractionListener {

    void onAdSkipped();

    void onAdFinished();
}
