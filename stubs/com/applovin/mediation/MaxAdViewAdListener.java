package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX (com.applovin, not served by any registry this
 * project reaches, and its ad server can't be reached): the events of a banner view, with its expand and collapse.
 */
public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
