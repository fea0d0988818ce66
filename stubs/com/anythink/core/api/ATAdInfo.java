package com.anythink.core.api;

/**
 * Stand-in for the AnyThink SDK (com.anythink, not served by any registry this
 * project reaches, and its ad server can't be reached): what is known of a loaded ad. Its eCPM is the one a test or a run set
 * for the placement (ATRewardVideoAutoAd.ecpms, else 0); the revenue of one
 * impression is eCPM / 1000. The stand-in mediates no other network, so the
 * network type and the eCPM precision are empty.
 */
public class ATAdInfo {

    private final String placementId;
    private final double ecpm;

    public ATAdInfo(String placementId, double ecpm) {
        this.placementId = placementId;
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    public double getPublisherRevenue() {
        return ecpm / 1000;
    }

    public String getAdNetworkType() {
        return "";
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getEcpmPrecision() {
        return "";
    }

    @Override
    public String toString() {
        return "ATAdInfo placement=" + placementId + " ecpm=" + ecpm;
    }
}
