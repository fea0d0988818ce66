/*
 * Keeps one shared list of candidate ads and shows the highest-priced one that has loaded. loadAds
 * fills the list with a BannerAd when bidding is not disabled and two required params are present.
 * loadFallback clears WaterfallManager and appends a HouseAd. Each ad gets the internal listener,
 * which forwards load, fail and close events to the listener set last. setListener also passes
 * that listener to BiddingManager and AdManager, so one call wires callbacks for all three.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ads.core.AdLoadListener2;
import app.ads.core.Ad;
import adapters.BannerAd;
import adapters.HouseAd;
import com.britelix.inmobi.common.adjust.DebugUtil;
import com.britelix.inmobi.sdk.ads.AdsState;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import codec.StringDecoder;

public class AdMediator {
    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private AdLoadListener2 listener = null;
    private AdLoadListener2 internalListener = null;
    private List<Ad> ads = null;

    private AdMediator() {
        ads = new ArrayList<Ad>();
        // getListener() is read when each event fires, not when the ad is created, so a listener
        // set after loading still gets events; with no listener set, events are dropped.
        internalListener = new AdLoadListener2() {
            @Override
            public void onLoaded(Ad ad) {
                if (getListener() != null) {
                    getListener().onLoaded(ad);
                }
            }
            @Override
            public void onFailed(Ad ad) {
                if (getListener() != null) {
                    getListener().onFailed(ad);
                }
            }

            @Override
            public void onClosed(Ad ad) {
                if (getListener() != null) {
                    getListener().onClosed(ad);
                }
            }
        };
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static AdMediator getInstance() {
        if (instance == null) {
            instance = new AdMediator();
        }
        return instance;
    }

    public AdLoadListener2 getListener() {
        return listener;
    }

    /**
     * Returns true once any BannerAd is in the list, whether or not it has loaded.
     */
    public boolean hasBiddingAd() {
        if (ads != null && ads.size() > 0) {
            for (Ad ad : ads) {
                if (ad instanceof BannerAd) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAnyReady() {
        if (ads != null && ads.size() > 0) {
            for (Ad ad : ads) {
                if (ad.isLoaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 when the list is empty or nothing has loaded. The single-ad branch gives the same
     * result the general scan would. With loaded prices 1.5, 2.0, 2.0 the result is 2.0.
     */
    public double getBestPrice() {
        double result = 0;
        if (ads != null && ads.size() > 0) {
            int size = ads.size();
            if (size == 1) {
                Ad ad = ads.get(0);
                if (ad.isLoaded()) {
                    result = ad.getPrice();
                }
            } else {
                List<Ad> availableAds = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    Ad ad = ads.get(i);
                    if (ad.isLoaded()) {
                        availableAds.add(ad);
                    }
                }

                if (availableAds.size() > 1) {
                    Ad bestAd = availableAds.get(0);
                    for (int i = 1; i < availableAds.size(); i++) {
                        Ad ad = availableAds.get(i);
                        if (bestAd.getPrice() < ad.getPrice()) {
                            bestAd = ad;
                        }
                    }

                    result = bestAd.getPrice();
                } else if (availableAds.size() == 1) {
                    result = availableAds.get(0).getPrice();
                }
            }
        }

        return result;
    }

    /**
     * Only the waterfall list is cleared. This list keeps its entries, so each call appends one
     * more HouseAd next to any BannerAd already there.
     */
    public void loadFallback() {
        WaterfallManager.getInstance().clear();
        Ad ha = new HouseAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
        ha.setListener(internalListener);
        ads.add(ha);
    }

    /**
     * Win and loss reports go to AdManager unchanged; this class keeps no record of them.
     */
    public void reportWin(double price, String placementName) {
        AdManager.getInstance().onBidResult(price, placementName);
    }

    public void reportLoss(double price, String placementName, int reason) {
        AdManager.getInstance().onBidError(price, placementName, reason);
    }

    public void show(Activity activity, String placementName) {
        showBest(activity, placementName);
    }

    /**
     * Nothing is shown unless an ad reports isLoaded(). The price comparison is strict, so on a
     * tie the earlier ad in list order is shown. For loaded prices 3.0, 5.0, 5.0, the second ad is
     * shown.
     */
    private void showBest(Activity activity, String placementName) {
        if (ads != null && ads.size() > 0) {
            int size = ads.size();
            if (size == 1) {
                Ad ad = ads.get(0);
                if (ad.isLoaded()) {
                    ad.show(activity, placementName);
                }
            } else {
                List<Ad> availableAds = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    Ad ad = ads.get(i);
                    if (ad.isLoaded()) {
                        availableAds.add(ad);
                    }
                }

                if (DebugUtil.isDebuggable(AdsContextHolder.getContext())) {
                    for (Ad ad : availableAds) {
                        String message = StringDecoder.decode(new byte[]{}, "") + ad.getTrackingInfo() + StringDecoder.decode(new byte[]{}, "") + ad.getPrice();
                    }
                }

                if (availableAds.size() > 1) {
                    Ad bestAd = availableAds.get(0);
                    for (int i = 1; i < availableAds.size(); i++) {
                        Ad ad = availableAds.get(i);
                        if (bestAd.getPrice() < ad.getPrice()) {
                            bestAd = ad;
                        }
                    }

                    bestAd.show(activity, placementName);
                } else if (availableAds.size() == 1) {
                    Ad bestAd = availableAds.get(0);
                    bestAd.show(activity, placementName);
                }
            }
        }
    }

    /**
     * Stores the listener here for the internal forwarder and hands the same object to
     * BiddingManager and AdManager.
     */
    public void setListener(AdLoadListener2 listener) {
        this.listener = listener;
        BiddingManager.getInstance().setListener(listener);
        AdManager.getInstance().setListener(listener);
    }

    /**
     * The list is cleared before the checks. If bidding is disabled, or either param is empty, the
     * list stays empty and loadConfig is not called. When both are present, AdManager receives the
     * whole params map before the BannerAd is created.
     */
    public void loadAds(Map<String, String> params) {
        ads.clear();
        boolean skipBidding = AdsState.isDisabled();
        if (!skipBidding) {
            String appId = params.get(StringDecoder.decode(new byte[]{}, ""));
            String rapidId = params.get(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(rapidId)) {
                AdManager.getInstance().loadConfig(params);
                Ad ad = new BannerAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                ad.setListener(internalListener);
                ads.add(ad);
            }
        }
    }

    private static AdMediator instance = null;
}
