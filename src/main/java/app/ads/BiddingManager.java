/*
 * Ranks bid ads by price, requests them in batches of at most three, and keeps at most three
 * loaded bids ordered from highest price down. parseAds builds the list from JSON, sorts it
 * descending and starts the first batch. Each bid reply, loaded or failed, goes through
 * tryLoadNext, which counts replies and starts the next batch once the count reaches batchStart
 * and fewer than three bids are ready. show plays the top ready bid and removes it. An ad failure
 * restarts batching from the first ad.
 */
package app.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.ads.core.AdLoadListener2;
import app.ads.core.Ad;
import app.ads.interstitial.InterstitialAdAdapter;
import bidding.BidAd;
import bidding.BidCallback;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import codec.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiddingManager {
    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private AdLoadListener2 listener;
    private String unitId = null;
    private BidCallback callback;
    private AdLoadListener2 internalListener = null;

    // Batch control
    private List<BidAd> ads = new ArrayList<>();
    /**
     * Kept sorted by descending price and trimmed to maxReady after every loaded bid.
     */
    private List<BidAd> readyAds = new ArrayList<>();
    /**
     * Index of the first ad in the next batch. After each full batch it equals the number of ads
     * requested so far.
     */
    private int batchStart = 0;
    private final int maxBatch = 3;
    private final int maxReady = 3;
    /**
     * Counts bid replies since the last reset. tryLoadNext compares it with batchStart.
     */
    private int loadCount = 0;

    private static BiddingManager instance = null;
    /**
     * Double-checked locking, so concurrent first calls still create a single instance.
     */
    public static BiddingManager getInstance() {
        if (instance == null) {
            synchronized (BiddingManager.class) {
                if (instance == null) {
                    instance = new BiddingManager();
                }
            }
        }
        return instance;
    }

    private BiddingManager() {
        internalListener = new AdLoadListener2() {
            @Override
            public void onLoaded(Ad ad) {
                if (listener != null) {
                    listener.onLoaded(ad);
                }
            }
            @Override
            public void onFailed(Ad ad) {
                if (listener != null) {
                    listener.onFailed(ad);
                }
                // Reset batch on failure
                resetBatch();
                // Because the batch was just reset, this request starts again at index 0. Ads that
                // are not ready are requested again, and ready ones go back through onBidLoaded.
                loadBatch();
            }

            @Override
            public void onClosed(Ad ad) {
                if (listener != null) {
                    listener.onClosed(ad);
                }
            }
        };
        callback = new BidCallback() {
            @Override
            public void onBidLoaded(final BidAd ad) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + ad.getName() + StringDecoder.decode(new byte[]{}, "") + ad.getPrice();
                // The contains check stops duplicates when a batch restart reports an
                // already-ready ad a second time.
                if (!readyAds.contains(ad)) {
                    readyAds.add(ad);
                }

                sortByPrice(readyAds);
                // Only the lowest prices are dropped. With ready prices 5, 4, 3 and a new bid at
                // 6, sorting gives 6, 5, 4, 3 and 3 is discarded.
                if (readyAds.size() > maxReady) {
                    readyAds = new ArrayList<>(readyAds.subList(0, maxReady));
                }

                tryLoadNext();
            }

            @Override
            public void onBidFailed(final int code, final String reason) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + reason;
                tryLoadNext();
            }
        };
    }

    /**
     * With 7 ads: the first call requests 0 to 2 and sets batchStart to 3. The next call requests
     * 3 to 5 and sets it to 6. Since 7 > 9 is false, the third call requests only index 6 and
     * resets. Ads already ready are reported through the callback instead of being requested
     * again.
     */
    public void loadBatch() {
        if (ads == null || ads.size() <= 0) {
            return;
        }
        int total = ads.size();
        // The test is strict, so with exactly batchStart plus 3 ads the else branch handles them
        // and resets. Three ads in total are all requested in one call, followed by a reset.
        if (total > batchStart + maxBatch) {
            int stop = batchStart + maxBatch;
            for (int i = batchStart; i < stop; i++) {
                BidAd ad = ads.get(i);
                if (!ad.isReady()) {
                    ad.requestAd();
                } else {
                    callback.onBidLoaded(ad);
                }
            }
            batchStart = stop;
        } else {
            for (int i = batchStart; i < total; i++) {
                BidAd ad = ads.get(i);
                if (!ad.isReady()) {
                    ad.requestAd();
                } else {
                    callback.onBidLoaded(ad);
                }
            }
            resetBatch();
        }
    }

    public double getTopPrice() {
        double result = 0;

        if (readyAds != null && readyAds.size() > 0) {
            BidAd top = readyAds.get(0);
            result = top.getPrice();
        }

        return result;
    }

    public void show(Activity activity, String placementName) {
        if (readyAds.size() > 0) {
            BidAd topAd = readyAds.get(0);
            topAd.showAd(activity, placementName);
            readyAds.remove(topAd);
        }
    }

    /**
     * The next batch starts only when the reply count lands exactly on batchStart. After the first
     * batch of 7 ads, the third reply makes loadCount 3 and loads ads 3 to 5 if fewer than 3 are
     * ready. After the final batch resets both counters to 0, later replies push loadCount past 0,
     * so no more batches start.
     */
    private void tryLoadNext() {
        loadCount++;
        if (loadCount == batchStart &&
            readyAds.size() < maxReady) {
            loadBatch();
        }
    }

    private void sortByPrice(List<BidAd> allAds) {
        if (allAds != null && allAds.size() > 0) {
            // Higher price sorts first. Equal prices compare as 0, and Collections.sort is stable,
            // so ties keep their existing order.
            Collections.sort(allAds, new Comparator<BidAd>() {
                public int compare(BidAd o1, BidAd o2) {
                    int result = 0;

                    double gap = o2.getPrice() - o1.getPrice();
                    if (gap < 0) {
                        result = -1;
                    } else if (gap > 0) {
                        result = 1;
                    }

                    return result;
                }
            });
        }
    }

    private void resetBatch() {
        batchStart = 0;
        loadCount = 0;
    }

    public void setListener(AdLoadListener2 adLoadListener) {
        listener = adLoadListener;
    }

    public boolean hasReady() {
        return (readyAds.size() > 0);
    }

    /**
     * Call this before parseAds, because each adapter receives unitId when it is constructed.
     */
    public void setParams(Map<String, String> extra) {
        if (extra != null) {
            unitId = extra.get(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public boolean hasAds() {
        return (ads.size() > 0);
    }

    /**
     * Any exception is caught here. A null array, a non-string name field, or a price that cannot
     * be parsed stops the loop, leaving the ads parsed so far unsorted and not loaded.
     */
    public void parseAds(JSONArray array) {
        StringDecoder.decode(new byte[]{}, "");

        try {
            ads.clear();

            for (int i = 0; i < array.length(); i++) {
                JSONObject ad = array.optJSONObject(i);
                String placementName = (String) ad.opt(StringDecoder.decode(new byte[]{}, ""));
                double price = 0;
                // A missing price leaves 0. Any present value is converted through toString, so
                // numbers and numeric strings both parse.
                Object obj = ad.opt(StringDecoder.decode(new byte[]{}, ""));
                if (obj != null) {
                    String v = obj.toString();
                    price = Double.parseDouble(v);
                }
                String adapter = (String) ad.opt(StringDecoder.decode(new byte[]{}, ""));
                InterstitialAdAdapter bid = null;
                // Only entries whose adapter name matches this one value become bids. Every other
                // entry is skipped.
                if (StringDecoder.decode(new byte[]{}, "").equals(adapter)) {
                    bid = new InterstitialAdAdapter(AdsContextHolder.getContext(),
                            adapter,
                            unitId,
                            placementName,
                            price);
                }

                if (bid != null) {
                    bid.setListener(internalListener);
                    bid.setBidCallback(callback);
                    ads.add(bid);
                }

                String message = StringDecoder.decode(new byte[]{}, "") + adapter + StringDecoder.decode(new byte[]{}, "") + placementName + StringDecoder.decode(new byte[]{}, "") + price;
            }

            // Sorting before loadBatch makes batches go from the highest configured price to the
            // lowest.
            sortByPrice(ads);
            loadBatch();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
