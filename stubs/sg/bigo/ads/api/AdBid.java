package sg.bigo.ads.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): the bid an ad came
 * with. The real SDK sends the auction's outcome to its server; the stand-in
 * keeps each one as a line in getNotices(), oldest first, so a test or a run
 * can read it.
 */
public class AdBid {

    private static final List<String> notices = new ArrayList<>();

    private final String slot;
    private final double price;

    AdBid(String slot, double price) {
        this.slot = slot;
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secondPrice, String secondBidder) {
        notices.add("win slot=" + slot + " price=" + price
                + " secondPrice=" + secondPrice + " secondBidder=" + secondBidder);
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        notices.add("loss slot=" + slot + " price=" + price
                + " firstPrice=" + firstPrice + " firstBidder=" + firstBidder + " reason=" + lossReason);
    }

    /** The outcomes told to bids so far, one line each. */
    public static List<String> getNotices() {
        return notices;
    }
}
