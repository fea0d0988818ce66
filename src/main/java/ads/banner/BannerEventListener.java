/*
 * Callbacks for each stage of a MAX ad's life, keyed only by the ad unit id, so implementers need
 * no MAX types.
 */
package ads.banner;

/** Events of one MAX ad (banner or full screen), each with the id of its ad unit. */
public interface BannerEventListener {
    void onAdLoaded(String adUnitId);

    void onAdLoadFailed(String adUnitId);

    void onAdDisplayFailed(String adUnitId);

    void onAdClicked(String adUnitId);

    void onAdDisplayed(String adUnitId);

    void onAdHidden(String adUnitId);
}
