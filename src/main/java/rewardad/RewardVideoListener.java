/*
 * Callbacks through which the rewarded video manager reports an ad's load, impression, click,
 * reward and close to its caller.
 */
package rewardad;

import com.anythink.core.api.ATAdInfo;

import sg.bigo.ads.api.AdError;

public interface RewardVideoListener {

    void onAdLoaded(ATAdInfo info);

    void onAdRewarded();

    void onAdError(AdError error);

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onError(AdError err);
}
