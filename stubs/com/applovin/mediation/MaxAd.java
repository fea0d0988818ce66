package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX (com.applovin, not served by any registry this
 * project reaches, and its ad server can't be reached): a loaded ad of one ad unit. The stand-in mediates no other network, so
 * the network name is empty.
 */
public class MaxAd {

    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "";
    }
}
