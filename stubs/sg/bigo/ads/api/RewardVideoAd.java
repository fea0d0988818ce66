package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): a loaded rewarded
 * video. show() reports opened and impression, then rewarded and closed. It
 * carries a bid when its slot has a price in BigoAdSdk.bidPrices.
 */
public class RewardVideoAd extends BaseAd<RewardAdInteractionListener> {

    private final AdBid bid;

    RewardVideoAd(String slot) {
        super(slot);
        Double price = BigoAdSdk.bidPrices.get(slot);
        this.bid = price == null ? null : new AdBid(slot, price);
    }

    public AdBid getBid() {
        return bid;
    }

    public void destroy() {
        release();
    }

    @Override
    void end(RewardAdInteractionListener listener) {
        listener.onAdRewarded();
        listener.onAdClosed();
    }
}
