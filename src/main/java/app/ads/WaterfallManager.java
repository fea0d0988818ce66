/*
 * Holds local ads built from a JSON config, loads them all when a context is available, and shows
 * the first one in list order that is showable. show checks the frequency caps and may reset every
 * ad's impression count. The internal listener forwards events, and on a failure it resets counts
 * again, but only if the last show asked for a refresh. AdMediator.loadFallback empties the list
 * through clear.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.ads.core.AdLoadListener2;
import app.ads.core.Ad;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import local.LocalAd;
import codec.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterfallManager {
    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private AdLoadListener2 listener = null;
    private AdLoadListener2 internalListener = null;
    private boolean pendingRefresh = false;
    private List<Ad> ads = null;

    private static WaterfallManager instance = null;

    public static WaterfallManager getInstance() {
        if (instance == null)
            instance = new WaterfallManager();
        return instance;
    }

    /**
     * Enabled only once the context holder has a context. Without one, loadAds builds the list but
     * loads nothing.
     */
    private boolean isEnabled() {
        return AdsContextHolder.getContext() != null;
    }

    private WaterfallManager() {
        ads = new ArrayList<Ad>();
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
                // Runs after the external listener has been told of the failure.
                refreshAds();
            }

            @Override
            public void onClosed(Ad ad) {
                if (getListener() != null) {
                    getListener().onClosed(ad);
                }
            }
        };
    }

    // checks whether any ad in the list is loaded
    public boolean isReady(String placement) {
        // Scanning stops at the first loaded ad. An empty list returns false.
        boolean result = false;
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                result = ads.get(i).isLoaded();
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Ads are tried in list order, and only the first showable one is shown. A refresh is flagged
     * when a skipped ad is not capped, when the last ad is skipped because it is capped, or when
     * the shown ad is the last one and near its cap. For example, if the first of two ads is
     * capped and the second is showable, the second is shown; a refresh follows only if the second
     * is near its cap.
     */
    public void show(Activity activity, String placement) {
        if (ads != null && ads.size() > 0) {
            boolean hasReady = false;
            boolean shouldRefresh = false;
            int size = ads.size();
            for (int i = 0; i < size; i++) {
                Ad ad = ads.get(i);
                if (!ad.isShowable(false)) {
                    if (!ad.isCapped(false)) {
                        shouldRefresh = true;
                    } else if (i == size - 1) {
                        shouldRefresh = true;
                    }
                    continue;
                }
                hasReady = true;
                if (ad.isNearCap(false) && i == size - 1) {
                    shouldRefresh = true;
                }
                ad.show(activity, placement);
                break;
            }

            if (!hasReady) {
                StringDecoder.decode(new byte[]{}, "");
            }
            // Cleared on every show with a non-empty list, so refreshAds acts only if the most
            // recent show flagged a refresh.
            pendingRefresh = false;
            if (shouldRefresh) {
                pendingRefresh = true;
                // Every ad has its count reset and is also marked to reset on its next impression,
                // not only the ad that was shown.
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).resetImpressionCount();
                    ads.get(i).setResetOnNextImpression(true);
                }
            }
        }
    }

    private void refreshAds() {
        if (pendingRefresh && ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                ads.get(i).resetImpressionCount();
            }
        }
    }

    public void setListener(AdLoadListener2 listener) {
        this.listener = listener;
    }

    public AdLoadListener2 getListener() {
        return listener;
    }

    /**
     * Each entry starts with a default adapter name and a price and weight of -1. A value that
     * cannot be parsed keeps -1, and the int cast drops fractions, so "2.9" becomes 2. A null or
     * empty array empties the list. An exception outside the per-entry guard also empties it.
     */
    public void loadAds(JSONArray array) {
        StringDecoder.decode(new byte[]{}, "");
        try {
            if (array != null && array.length() > 0) {
                ads.clear();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    String adapter = StringDecoder.decode(new byte[]{}, "");
                    int price = -1;
                    int weight = - 1;
                    try {
                        Object obj = json.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (obj != null) {
                            adapter = obj.toString();
                        }
                        obj = json.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (obj != null) {
                            String v = obj.toString();
                            try {
                                price = (int) Double.parseDouble(v);
                            } catch (Exception intex) {
                            }
                        }
                        obj = json.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (obj != null) {
                            String v = obj.toString();
                            try {
                                weight = (int) Double.parseDouble(v);
                            } catch (Exception intex) {
                            }
                        }

                        String msg = StringDecoder.decode(new byte[]{}, "");
                        msg = msg + adapter + StringDecoder.decode(new byte[]{}, "") + price + StringDecoder.decode(new byte[]{}, "") + weight;
                    } catch (Exception ex) {

                    }

                    // TextUtils.equals treats null safely, and only entries with this adapter name
                    // become LocalAd instances.
                    if (TextUtils.equals(adapter, StringDecoder.decode(new byte[]{}, ""))) {
                        LocalAd ad = new LocalAd(AdsContextHolder.getContext(), adapter);
                        ad.setPrice(price);
                        ad.setWeight(weight);
                        ad.setListener(internalListener);
                        ads.add(ad);
                    }
                }
            } else {
                ads.clear();
            }
        } catch (Exception ex) {
            ads.clear();
        }

        // If there is no context, the parsed ads stay in the list but are never loaded, and a
        // later loadAds call clears them.
        if (isEnabled() &&
                ads != null &&
                ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                ads.get(i).load();
            }
        }

    }

    public void clear() {
        ads.clear();
    }
}
