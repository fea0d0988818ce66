package sg.bigo.ads.api;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches): the shown rewarded video's events, with the reward.
 */
public interface RewardAdInteractionListener extends AdInteractionListener {

    void onAdRewarded();
}
