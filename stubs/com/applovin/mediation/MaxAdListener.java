package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX (com.applovin, not served by any registry this
 * project reaches, and its ad server can't be reached): the events of an ad, on the main thread.
 */
public interface MaxAdListener {

    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);
}
