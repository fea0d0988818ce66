/*
 * Receives how a request ended: the ready BidAd, or a code such as BidAd.TIMEOUT with a message.
 */
package bidding;

/** The outcome of a BidAd's request. */
public interface BidCallback {
    void onBidLoaded(BidAd ad);
    void onBidFailed(int code, String message);
}
