/*
 * Keeps one process-wide set of rewarded-ad bidders. loadConfig builds up to two adapters from
 * config values and wires each one to a shared load callback and a forwarding ad listener. When an
 * adapter reports a load, it is stored by key, and the ready list is re-sorted so the highest
 * price comes first. showNext shows the head of that list and drops it from both collections.
 * notifyWin and notifyLoss pass an auction outcome to the head bid, after translating the partner
 * tag through canonicalName. The three collections are shared by the callbacks and the public
 * methods, and loadConfig clears all of them, so any bids that were already ready are lost.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.ads6.AtRewardAdapter;
import app.ads6.BigoRewardAdapter;
import app.ads.mediation.AdLoadCallback;
import bidding.Bidder;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BidManager {
    /**
     * Tag used by the error log in canonicalName's default branch.
     */
    private final String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BidManager instance = null;
    /**
     * Caller's listener; while it is null, internalListener drops every event.
     */
    private RewardedAdListener listener = null;
    private String appId = null;
    private String placementId = null;
    /**
     * Adapters created by loadConfig. Entries stay here after they load or are shown, and only
     * loadConfig clears this list.
     */
    private List<Bidder> pendingBids = null;
    private AdLoadCallback bidCallback = null;
    /**
     * Loaded bids keyed by getKey(). A later load with the same key replaces the earlier bid, so a
     * key appears at most once.
     */
    private Map<String, Bidder> bidsByKey = null;
    /**
     * Loaded bids ordered by price, highest first. Index 0 is the bid that showNext, notifyWin,
     * notifyLoss and getMaxScore read.
     */
    private List<Bidder> sortedBids = null;
    /**
     * Attached to every adapter, so events reach whatever listener is set at the time they fire,
     * not the one set at load time.
     */
    private final RewardedAdListener internalListener;

    private BidManager() {
        pendingBids = new ArrayList<Bidder>();
        bidsByKey = new HashMap<String, Bidder>();
        sortedBids = new ArrayList<Bidder>();

        internalListener = new RewardedAdListener() {
            @Override
            public void onLoaded(RewardAd ad) {
                if (listener != null) {
                    listener.onLoaded(ad);
                }
            }

            @Override
            public void onShown(RewardAd ad) {
                if (listener != null) {
                    listener.onShown(ad);
                }
            }

            @Override
            public void onRewarded(RewardAd ad) {
                if (listener != null) {
                    listener.onRewarded(ad);
                }
            }

            @Override
            public void onClosed(RewardAd ad) {
                if (listener != null) {
                    listener.onClosed(ad);
                }
                // The ad is destroyed only after the outside listener has handled onClosed, so
                // that listener still sees a live object.
                if (ad instanceof Bidder) {
                    ((Bidder)ad).destroy();
                }
            }
        };

        // Shared by every adapter that loadConfig creates; it moves a loaded bidder into bidsByKey
        // and sortedBids.
        bidCallback = new AdLoadCallback<Bidder>() {
            @Override
            public void onLoaded(Bidder bidder) {
                StringDecoder.decode(new byte[]{}, "");
                String logMsg = StringDecoder.decode(new byte[]{}, "") + (bidder.getName()) + StringDecoder.decode(new byte[]{}, "") + (bidder.getPrice());

                // The map is updated before sorting, because sortByScore rebuilds the list from
                // the map values.
                bidsByKey.put(bidder.getKey(), bidder);

                // Example: A loads at 1.5 and the map size is 1, so sortedBids becomes [A]. B then
                // loads at 2.0, the size is 2, and sortByScore rebuilds the list as [B, A].
                if (bidsByKey.size() > 1) {
                    sortByScore();
                } else {
                    sortedBids.add(bidder);
                }
            }

            @Override
            public void onLoadFailed(Bidder bidder, int code, String message) {
                StringDecoder.decode(new byte[]{}, "");
                String logMsg = StringDecoder.decode(new byte[]{}, "") + (bidder.getName()) + StringDecoder.decode(new byte[]{}, "") + (code) + StringDecoder.decode(new byte[]{}, "") + (message);
            }
        };
    }

    /**
     * Builds the instance on the first call; every later call returns that same object.
     */
    public static BidManager getInstance() {
        if (instance == null) {
            instance = new BidManager();
        }
        return instance;
    }

    // Maps a partner tag to its canonical partner name; unknown tags are logged and returned as given
    private String canonicalName(String partnerTag) {
        // The tag is lowercased before both the hash and the equals check, so matching ignores
        // case. A null tag throws here.
        String lowerTag = partnerTag.toLowerCase();
        // The start value only survives for the one case that breaks out of the block without
        // setting index. Every other match overwrites it.
        int index = 23;
        // A hash match alone is not enough: equals must also succeed before break match skips the
        // reset to -1 below.
        match: {
            switch (lowerTag.hashCode()) {
                case -2103662841:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 7;
                        break match;
                    }
                    break;
                case -1989488427:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 26;
                        break match;
                    }
                    break;
                case -1659232909:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 3;
                        break match;
                    }
                    break;
                case -1548324836:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 32;
                        break match;
                    }
                    break;
                case -1249910051:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 0;
                        break match;
                    }
                    break;
                case -1202339906:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 11;
                        break match;
                    }
                    break;
                case -1183962098:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 12;
                        break match;
                    }
                    break;
                case -995541405:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 20;
                        break match;
                    }
                    break;
                case -927389981:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 13;
                        break match;
                    }
                    break;
                case -925140789:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 34;
                        break match;
                    }
                    break;
                case -898964491:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 21;
                        break match;
                    }
                    break;
                case -880962223:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        break match;
                    }
                    break;
                case -851629775:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 31;
                        break match;
                    }
                    break;
                case -805296079:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 27;
                        break match;
                    }
                    break;
                case -737882127:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 28;
                        break match;
                    }
                    break;
                case -641432653:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 8;
                        break match;
                    }
                    break;
                case -450782843:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 24;
                        break match;
                    }
                    break;
                case -114365727:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 33;
                        break match;
                    }
                    break;
                case 3321844:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 15;
                        break match;
                    }
                    break;
                case 3343802:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 14;
                        break match;
                    }
                    break;
                case 3377581:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 18;
                        break match;
                    }
                    break;
                case 3534794:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 22;
                        break match;
                    }
                    break;
                case 92662128:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 29;
                        break match;
                    }
                    break;
                case 107475191:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 9;
                        break match;
                    }
                    break;
                case 112097682:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 30;
                        break match;
                    }
                    break;
                case 120622653:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 17;
                        break match;
                    }
                    break;
                case 351326451:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 25;
                        break match;
                    }
                    break;
                case 497130182:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 4;
                        break match;
                    }
                    break;
                case 687417174:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 10;
                        break match;
                    }
                    break;
                case 858351559:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 6;
                        break match;
                    }
                    break;
                case 868451726:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 19;
                        break match;
                    }
                    break;
                case 1126045977:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 16;
                        break match;
                    }
                    break;
                case 1179703863:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 1;
                        break match;
                    }
                    break;
                case 1439331115:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 2;
                        break match;
                    }
                    break;
                case 1788315269:
                    if (lowerTag.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 5;
                        break match;
                    }
                    break;
                default:
                    break;
            }
            // Reached when no case matched both hash and string. The value -1 then leads to the
            // default branch of the second switch.
            index = -1;
        }
        // Turns the index into a canonical name. Several indices share one result, for example 1
        // to 3, 6 to 8, 26 and 27, and 31 and 32.
        switch (index) {
            case 0:
                return StringDecoder.decode(new byte[]{}, "");
            case 1:
            case 2:
            case 3:
                return StringDecoder.decode(new byte[]{}, "");
            case 4:
                return StringDecoder.decode(new byte[]{}, "");
            case 5:
                return StringDecoder.decode(new byte[]{}, "");
            case 6:
            case 7:
            case 8:
                return StringDecoder.decode(new byte[]{}, "");
            case 9:
                return StringDecoder.decode(new byte[]{}, "");
            case 10:
                return StringDecoder.decode(new byte[]{}, "");
            case 11:
                return StringDecoder.decode(new byte[]{}, "");
            case 12:
                return StringDecoder.decode(new byte[]{}, "");
            case 13:
                return StringDecoder.decode(new byte[]{}, "");
            case 14:
                return StringDecoder.decode(new byte[]{}, "");
            case 15:
                return StringDecoder.decode(new byte[]{}, "");
            case 16:
                return StringDecoder.decode(new byte[]{}, "");
            case 17:
                return StringDecoder.decode(new byte[]{}, "");
            case 18:
                return StringDecoder.decode(new byte[]{}, "");
            case 19:
                return StringDecoder.decode(new byte[]{}, "");
            case 20:
                return StringDecoder.decode(new byte[]{}, "");
            case 21:
                return StringDecoder.decode(new byte[]{}, "");
            case 22:
                return StringDecoder.decode(new byte[]{}, "");
            case 23:
                return StringDecoder.decode(new byte[]{}, "");
            case 24:
                return StringDecoder.decode(new byte[]{}, "");
            case 25:
                return StringDecoder.decode(new byte[]{}, "");
            case 26:
            case 27:
                return StringDecoder.decode(new byte[]{}, "");
            case 28:
                return StringDecoder.decode(new byte[]{}, "");
            case 29:
                return StringDecoder.decode(new byte[]{}, "");
            case 30:
                return StringDecoder.decode(new byte[]{}, "");
            case 31:
            case 32:
                return StringDecoder.decode(new byte[]{}, "");
            case 33:
                return StringDecoder.decode(new byte[]{}, "");
            case 34:
                return StringDecoder.decode(new byte[]{}, "");
            // Unknown tags are logged and returned in their original case, not the lowercased
            // form.
            default:
                Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + partnerTag);
                return partnerTag;
        }
    }

    // 降序排列
    private synchronized void sortByScore() {
        // When the map is empty, sortedBids is left as it is.
        if (bidsByKey != null && bidsByKey.size() > 0) {
            sortedBids.clear();
            Collection<Bidder> bids = bidsByKey.values();
            sortedBids.addAll(bids);

            Collections.sort(sortedBids, new Comparator<Bidder>() {
                @Override
                public int compare(Bidder o1, Bidder o2) {
                    double res = o2.getPrice() - o1.getPrice();
                    return res < 0.0F ? -1 : (res > 0.0F ? 1 : 0);
                }
            });
        }
    }

    /**
     * True while at least one loaded bid has not yet been shown.
     */
    public boolean hasWinners() {
        return sortedBids.size() > 0;
    }

    /**
     * True once loadConfig has created any adapter. Loading or showing a bid does not change this.
     */
    public boolean hasPendingBids() {
        return pendingBids.size() > 0;
    }

    /**
     * Only the head bid is told, and only when it is a BigoRewardAdapter. For any other adapter
     * type the call has no effect.
     */
    public void notifyWin(double secondPrice, String partner) {
        if (sortedBids != null && sortedBids.size() > 0) {
            if (sortedBids.get(0) instanceof BigoRewardAdapter) {
                ((BigoRewardAdapter)sortedBids.get(0)).reportWin(secondPrice, canonicalName(partner));
            }
        }
    }

    /**
     * Same rule as notifyWin: the head bid gets the loss report only if it is a BigoRewardAdapter,
     * with the winner tag translated by canonicalName.
     */
    public void notifyLoss(double ourPrice, String winner, int type) {
        if (sortedBids != null && sortedBids.size() > 0) {
            if (sortedBids.get(0) instanceof BigoRewardAdapter) {
                ((BigoRewardAdapter)sortedBids.get(0)).reportLoss(ourPrice, canonicalName(winner), type);
            }
        }
    }

    /**
     * Shows the highest-priced bid, then removes it from both the list and the map. Example: with
     * [B 2.0, A 1.5], B is shown and the next call shows A.
     */
    public void showNext(Activity activity, String pos) {
        if (sortedBids != null && sortedBids.size() > 0) {
            sortedBids.get(0).show(activity, pos);
            // Removal follows show, so an exception thrown from show leaves the bid in place.
            bidsByKey.remove(sortedBids.remove(0).getKey());
        }
    }

    /**
     * Can be replaced or set to null at any time; internalListener reads this field on each event.
     */
    public void setListener(RewardedAdListener lsn) {
        listener = lsn;
    }

    /**
     * A null config leaves all state unchanged. Otherwise every collection is cleared first, so
     * bids loaded earlier are discarded.
     */
    public void loadConfig(Map<String, String> config) {
        if (config != null) {
            pendingBids.clear();
            bidsByKey.clear();
            sortedBids.clear();

            appId = config.get(StringDecoder.decode(new byte[]{}, ""));
            placementId = config.get(StringDecoder.decode(new byte[]{}, ""));

            // TextUtils.isEmpty treats null and "" alike, so a missing key skips this adapter.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
                Bidder bigoBid = new BigoRewardAdapter(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), appId, placementId);
                bigoBid.setLoadCallback(bidCallback);
                bigoBid.setAdListener(internalListener);
                pendingBids.add(bigoBid);
            }

            // All three values must be non-empty, but only mediaId is passed to the constructor.
            // The other two only decide whether this adapter is created.
            String token = config.get(StringDecoder.decode(new byte[]{}, ""));
            String pid = config.get(StringDecoder.decode(new byte[]{}, ""));
            String mediaId = config.get(StringDecoder.decode(new byte[]{}, ""));

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(pid) && !TextUtils.isEmpty(mediaId)) {
                Bidder atBid = new AtRewardAdapter(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), mediaId);
                atBid.setLoadCallback(bidCallback);
                atBid.setAdListener(internalListener);
                pendingBids.add(atBid);
            }
        }
    }

    /**
     * Returns 0.0 when there are no loaded bids. Otherwise it starts from the head price and scans
     * every bid for a higher one.
     */
    public double getMaxScore() {
        if (sortedBids != null && sortedBids.size() > 0) {
            double topPrice = sortedBids.get(0).getPrice();

            if (sortedBids.size() > 1) {
                Iterator<Bidder> iterator = sortedBids.iterator();
                while (iterator.hasNext()) {
                    RewardAd bid = iterator.next();
                    if (topPrice < bid.getPrice()) {
                        topPrice = bid.getPrice();
                    }
                }
            }
            return topPrice;
        } else {
            return 0.0;
        }
    }

    /**
     * Walks pendingBids in the order they were added. The assignment inside the condition records
     * the result and stops at the first adapter that reports available. Returns false when no
     * adapters exist.
     */
    public boolean hasReadyBid(String partner) {
        if (pendingBids != null && pendingBids.size() > 0) {
            boolean ready = false;

            for(int i = 0; i < pendingBids.size(); ++i) {
                if (ready = pendingBids.get(i).isAvailable()) {
                    break;
                }
            }
            return ready;
        } else {
            return false;
        }
    }
}
