/*
 * Four callbacks; the first three get the MaxAd involved, and onMuteChanged gets only a flag.
 */
package callbacks;

import com.applovin.mediation.MaxAd;

/** Events of a full-screen ad shown by app.ads4.AdManager; onMuteChanged(true) tells that the ad was watched to its end. */
public interface AdListener {
    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onMuteChanged(boolean mute);
}
