/*
 * Keeps three ad lists, one of reward ads, one of full-screen video ads and one of general ads,
 * and decides which entry to show for each. The parse methods rebuild a list from JSON or maps and
 * put in a single default fallback ad when the input is empty or fails. When preloading is allowed
 * they also load every entry, and video ads additionally need video enabled. The show entry points
 * use a priority waterfall or a best-price pick, depending on config, and most of them hand off to
 * an outside manager when a list is empty or nothing can be shown. Every ad reports through a
 * relay listener that forwards to the caller's listener. After a waterfall has set the matching
 * pending flag, the relay also resets impression counts once an ad finishes.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;


import adapters.FallbackAd;
import adapters.FallbackRewardAd;
import adapters.PrimaryAd;
import adapters.PrimaryRewardAd;
import adapters.PrimaryVideoAd;
import adapters.SecondaryRewardAd;
import adapters.SecondaryVideoAd;

import app.ads.AdMediator;
import app.ads.AdMediator2;
import app.ads.InterstitialMediator;

import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.ads.core.VideoAd;
import app.ads.core.VideoAdListener;

import app.ads.WaterfallManager;
import app.ads3.BigoAdManager;


import com.britelix.inmobi.common.adjust.DebugUtil;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import codec.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used as one shared instance. The constructor leaves all three lists empty, so until loadAds,
 * resetAds or a parse call fills them, the readiness checks and show paths delegate to outside
 * managers.
 */
public class AdWaterfall {

    private final String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AdWaterfall instance;
    /**
     * Caller's listener for the general ad list. tertiaryRelay forwards to it, and it may be null.
     */
    private AdLoadListener2 nativeListener;
    private RewardedAdListener listener;
    /**
     * Video ad list in priority order. The parse and reset methods replace its contents, but the
     * list object itself is never replaced.
     */
    private List<VideoAd> secondaryAds = null;
    /**
     * Caller's video listener. secondaryRelay reads it on each callback, so a change made through
     * setVideoListener also reaches ads that already exist.
     */
    private VideoAdListener secondaryListener = null;
    /**
     * Reward ad list in priority order. Its entries are FallbackRewardAd, PrimaryRewardAd or
     * SecondaryRewardAd instances, depending on which parse method built it.
     */
    private List<RewardAd> primaryAds = null;

    /**
     * Best-price pick for video ads. It collects the entries for which isShowable(true) holds and
     * shows the one with the highest getPrice. Unlike the waterfall, it never touches
     * secondaryPending or impression counts.
     */
    private void showBestSecondary() {
        if (secondaryAds != null && secondaryAds.size() > 0) {
            int len = secondaryAds.size();
            // A lone entry is shown only if it is showable. When it is not, nothing is shown and
            // the outside interstitial is not tried either.
            if (1 == len) {
                VideoAd banner = secondaryAds.get(0);
                if (banner.isShowable(true)) {
                    banner.show();
                }
            } else {
                List<VideoAd> bannerList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    VideoAd banner = secondaryAds.get(i);
                    if (banner.isShowable(true)) {
                        bannerList.add(banner);
                    }
                }
                if (DebugUtil.isDebuggable(AdsContextHolder.getContext())) {
                    for (VideoAd b : bannerList) {
                        String title = StringDecoder.decode(new byte[]{}, "") + b.getTrackingInfo()
                                + StringDecoder.decode(new byte[]{}, "") + b.getPrice();
                    }
                }
                // pick the highest priced ad among the showable ones
                if (bannerList.size() > 1) {
                    // Linear max scan. The strict less-than keeps the earlier entry on ties. For
                    // prices 1.5, 2.0 and 2.0, the ad at index 1 is shown. If no entry is
                    // showable, nothing is shown.
                    VideoAd banner = bannerList.get(0);
                    for (int i = 1; i < bannerList.size(); i++) {
                        VideoAd t = bannerList.get(i);
                        if (banner.getPrice() < t.getPrice()) {
                            banner = t;
                        }
                    }
                    banner.show();
                } else if (1 == bannerList.size()) {
                    bannerList.get(0).show();
                }
            }
        } else {
            // The outside interstitial manager is reached only when the list is empty, not when
            // its entries are unshowable.
            BigoAdManager.getInstance().showInterstitial();
        }
    }

    /**
     * General ad list in priority order. It holds FallbackAd and PrimaryAd entries.
     */
    private List<Ad> tertiaryAds = null;

    /**
     * Consults only the first PrimaryVideoAd in the list. The break runs whether or not that ad is
     * ready, so a later PrimaryVideoAd is never tried, and no other ad or outside manager is used.
     */
    private void showSecondaryInterstitial() {
        if (secondaryAds != null && secondaryAds.size() > 0) {
            for (VideoAd banner : secondaryAds) {
                if (banner instanceof PrimaryVideoAd) {
                    PrimaryVideoAd ins2 = (PrimaryVideoAd) banner;
                    if (ins2.isReady()) {
                        ins2.show();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Registered on every video ad this class creates. onEnd and onSkip also reset impression
     * counts through refreshSecondary, but onStart and onError only forward.
     */
    private VideoAdListener secondaryRelay = new VideoAdListener() {
        @Override
        public void onStart(VideoAd banner) {
            if (secondaryListener != null) {
                secondaryListener.onStart(banner);
            }
        }

        @Override
        public void onEnd(VideoAd banner) {
            if (secondaryListener != null) {
                secondaryListener.onEnd(banner);
            }
            refreshSecondary();
        }

        @Override
        public void onError(VideoAd banner) {
            if (secondaryListener != null) {
                secondaryListener.onError(banner);
            }
        }

        @Override
        public void onSkip(VideoAd banner) {
            if (secondaryListener != null) {
                secondaryListener.onSkip(banner);
            }
            refreshSecondary();
        }
    };

    /**
     * Resets every video ad's impression count, but only when the last waterfall show set
     * secondaryPending. This makes the reset wait until the ad that was shown has ended or been
     * skipped.
     */
    private void refreshSecondary() {
        if (secondaryPending) {
            if (secondaryAds != null && secondaryAds.size() > 0) {
                for (int i = 0; i < secondaryAds.size(); i++) {
                    VideoAd it = secondaryAds.get(i);
                    it.resetImpressionCount();
                }
            }
        }
    }

    /**
     * Second pass after the reward waterfall showed nothing. It tests isAvailable instead of
     * isShowable, so an ad the waterfall passed over can still be shown here. The first available
     * entry in list order wins, and AdManager2 is used only if none is available.
     */
    private void showPrimaryFallback(Activity activity, String placement) {
        boolean showed = false;
        if (primaryAds != null && primaryAds.size() > 0) {
            for (int i = 0; i < primaryAds.size(); i++) {
                RewardAd pre = primaryAds.get(i);
                if (pre.isAvailable()) {
                    pre.show(activity, placement);
                    showed = true;
                    break;
                }
            }
        }
        if (!showed) {
            app.ads.AdManager2.getInstance().show(activity, placement);
        }
    }

    /**
     * Priority waterfall for general ads, following the same rules as showPrimaryWaterfall. It
     * shows the first entry for which isShowable(false) holds, and otherwise falls back to
     * showTertiaryFallback.
     */
    private void showTertiaryWaterfall(Activity activity, String placement) {
        if (tertiaryAds != null && tertiaryAds.size() > 0) {
            int len = tertiaryAds.size();
            boolean showed = false;
            boolean next = false;
            // With a single entry, next is always set, so impression counts are reset after every
            // show attempt.
            if (len == 1) {
                Ad banner = tertiaryAds.get(0);
                if (banner.isShowable(false)) {
                    banner.show(activity, placement);
                    showed = true;
                }
                next = true;
            } else {
                for (int i = 0; i < len; i++) {
                    Ad banner = tertiaryAds.get(i);
                    if (banner.isShowable(false)) {
                        // Showing the last entry while it reports being near its cap also marks a
                        // reset, because no later entry remains to take the next request.
                        if (banner.isNearCap(false) && i == len - 1) {
                            next = true;
                        }
                        banner.show(activity, placement);
                        showed = true;
                        break;
                    } else if (!banner.isCapped(false) || i == len - 1) {
                        next = true;
                    }
                }
            }
            if (!showed) {
                showTertiaryFallback(activity, placement);
            }
            // Cleared first so that each show decides the pending flag afresh. refreshTertiary
            // then acts only if this show set it.
            tertiaryPending = false;
            if (next) {
                tertiaryPending = true;
                for (int i = 0; i < tertiaryAds.size(); i++) {
                    Ad it = tertiaryAds.get(i);
                    it.resetImpressionCount();
                }
            }
        } else {
            // An empty list, which is only possible before any parse or reset call, delegates the
            // whole show to WaterfallManager.
            WaterfallManager.getInstance().show(activity, placement);
        }
    }

    /**
     * Shows the first entry that reports isLoaded, in list order, and hands over to
     * WaterfallManager when none does.
     */
    private void showTertiaryFallback(Activity activity, String placement) {
        boolean showed = false;
        if (tertiaryAds != null && tertiaryAds.size() > 0) {
            for (int i = 0; i < tertiaryAds.size(); i++) {
                Ad banner = tertiaryAds.get(i);
                if (banner.isLoaded()) {
                    banner.show(activity, placement);
                    showed = true;
                    break;
                }
            }
        }
        if (!showed) {
            WaterfallManager.getInstance().show(activity, placement);
        }
    }

    /**
     * Returns true on the first PrimaryVideoAd found. It returns false for an empty list or one
     * with no such entry.
     */
    private boolean hasSecondaryInterstitial() {
        boolean exist = false;
        if (secondaryAds != null && secondaryAds.size() > 0) {
            for (VideoAd banner : secondaryAds) {
                if (banner instanceof PrimaryVideoAd) {
                    return true;
                }
            }
        }
        return exist;
    }

    /**
     * Returns the first PrimaryVideoAd in the list, or null. parseSecondaryJson calls it before
     * clearing so that the bidding instance can be reused.
     */
    private PrimaryVideoAd findSecondaryInterstitial() {
        if (secondaryAds != null && secondaryAds.size() > 0) {
            for (VideoAd banner : secondaryAds) {
                if (banner instanceof PrimaryVideoAd) {
                    return (PrimaryVideoAd) banner;
                }
            }
        }
        return null;
    }

    /**
     * Best-price pick for general ads, using the same filtering and max-price scan as
     * showBestSecondary. A lone unshowable entry, or a list with no showable entries, shows
     * nothing.
     */
    private void showTertiaryBest(Activity activity, String placement) {
        if (tertiaryAds != null && tertiaryAds.size() > 0) {
            int len = tertiaryAds.size();
            if (1 == len) {
                Ad banner = tertiaryAds.get(0);
                if (banner.isShowable(true)) {
                    banner.show(activity, placement);
                }
            } else {
                List<Ad> bannerList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    Ad banner = tertiaryAds.get(i);
                    if (banner.isShowable(true)) {
                        bannerList.add(banner);
                    }
                }
                if (DebugUtil.isDebuggable(AdsContextHolder.getContext())) {
                    for (Ad b : bannerList) {
                        String title = StringDecoder.decode(new byte[]{}, "") + b.getTrackingInfo()
                                + StringDecoder.decode(new byte[]{}, "") + b.getPrice();
                    }
                }
                if (bannerList.size() > 1) {
                    Ad banner = bannerList.get(0);
                    for (int i = 1; i < bannerList.size(); i++) {
                        Ad t = bannerList.get(i);
                        if (banner.getPrice() < t.getPrice()) {
                            banner = t;
                        }
                    }
                    banner.show(activity, placement);
                } else if (1 == bannerList.size()) {
                    bannerList.get(0).show(activity, placement);
                }
            }
        } else {
            WaterfallManager.getInstance().show(activity, placement);
        }
    }

    /**
     * True on the first PrimaryAd in the list. loadAds uses it so that it adds at most one such
     * ad.
     */
    private boolean hasTertiaryBanner() {
        boolean exist = false;
        if (tertiaryAds != null && tertiaryAds.size() > 0) {
            for (Ad banner : tertiaryAds) {
                if (banner instanceof PrimaryAd) {
                    return true;
                }
            }
        }
        return exist;
    }

    /**
     * Returns the first PrimaryAd, or null. parseTertiaryJson captures it before clearing the
     * list.
     */
    private PrimaryAd findTertiaryBanner() {
        if (tertiaryAds != null && tertiaryAds.size() > 0) {
            for (Ad banner : tertiaryAds) {
                if (banner instanceof PrimaryAd) {
                    return (PrimaryAd) banner;
                }
            }
        }
        return null;
    }

    /**
     * True on the first PrimaryRewardAd in the list. loadAds uses it to avoid adding a second
     * bidding reward ad.
     */
    private boolean hasPrimaryType() {
        boolean exist = false;
        if (primaryAds != null && primaryAds.size() > 0) {
            for (RewardAd banner : primaryAds) {
                if (banner instanceof PrimaryRewardAd) {
                    return true;
                }
            }
        }
        return exist;
    }

    /**
     * Returns the first PrimaryRewardAd, or null. parsePrimaryJson reads it before clearing so
     * that the existing instance keeps its state across a config reload.
     */
    private PrimaryRewardAd findPrimaryType() {
        if (primaryAds != null && primaryAds.size() > 0) {
            for (RewardAd banner : primaryAds) {
                if (banner instanceof PrimaryRewardAd) {
                    return (PrimaryRewardAd) banner;
                }
            }
        }
        return null;
    }

    /**
     * Registered on every reward ad created here. It reads getListener on each callback, so the
     * listener can be set or replaced at any time.
     */
    private RewardedAdListener primaryRelay = new RewardedAdListener() {

        @Override
        public void onLoaded(RewardAd ad) {
            if (getListener() != null) {
                getListener().onLoaded(ad);
            }
        }

        @Override
        public void onShown(RewardAd ad) {
            if (getListener() != null) {
                getListener().onShown(ad);
            }
        }

        @Override
        public void onRewarded(RewardAd ad) {
            if (getListener() != null) {
                getListener().onRewarded(ad);
            }
        }

        @Override
        public void onClosed(RewardAd ad) {
            if (getListener() != null) {
                getListener().onClosed(ad);
            }
            // The reset runs after the caller has been told the ad closed, and only when the last
            // waterfall show set primaryPending.
            refreshPrimary();
        }
    };


    /**
     * Resets impression counts on every reward ad when primaryPending is set. It is called only
     * from onClosed.
     */
    private void refreshPrimary() {
        if (primaryPending) {
            if (primaryAds != null && primaryAds.size() > 0) {
                for (int i = 0; i < primaryAds.size(); i++) {
                    RewardAd pre = primaryAds.get(i);
                    pre.resetImpressionCount();
                }
            }
        }
    }

    /**
     * Listener shared by every general ad. Impression counts are reset only on onFailed, not on
     * onClosed.
     */
    private AdLoadListener2 tertiaryRelay = new AdLoadListener2() {

        @Override
        public void onLoaded(Ad banner) {
            if (getNativeListener() != null) {
                getNativeListener().onLoaded(banner);
            }
        }

        @Override
        public void onFailed(Ad banner) {
            if (getNativeListener() != null) {
                getNativeListener().onFailed(banner);
            }
            refreshTertiary();
        }

        @Override
        public void onClosed(Ad banner) {
            if (getNativeListener() != null) {
                getNativeListener().onClosed(banner);
            }
        }
    };

    /**
     * Each flag is set or cleared only by the matching waterfall show and read only by the
     * matching refresh method. The best-price paths leave them unchanged.
     */
    private boolean secondaryPending = false;
    private boolean primaryPending = false;
    private boolean tertiaryPending = false;

    private void refreshTertiary() {
        if (tertiaryPending) {
            if (tertiaryAds != null && tertiaryAds.size() > 0) {
                for (int i = 0; i < tertiaryAds.size(); i++) {
                    Ad it = tertiaryAds.get(i);
                    it.resetImpressionCount();
                }
            }
        }
    }

    /**
     * Decides whether the parse methods load their ads right away after rebuilding a list.
     */
    private boolean isCacheEnabled() {
        return AdsContextHolder.isPreloadAllowed();
    }

    /**
     * All three lists start empty, never null, so the null checks elsewhere only guard this field
     * state.
     */
    private AdWaterfall() {
        primaryAds = new ArrayList<>();
        tertiaryAds = new ArrayList<>();
        secondaryAds = new ArrayList<>();
    }

    /**
     * Adds at most one bidding ad of each kind. Each one is added only when bidding is enabled, no
     * ad of that kind is already in its list, and its mediator reports one is available. Calling
     * this again therefore adds nothing twice. The new ads are not loaded here.
     */
    public void loadAds() {
        if (!AdsState.isBiddingEnabled()) {
            return;
        }
        if (!hasPrimaryType()) {
            if (AdMediator2.getInstance().hasBiddingAd()) {
                PrimaryRewardAd as = new PrimaryRewardAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                as.setListener(primaryRelay);
                primaryAds.add(as);
            }
        }
        if (!hasTertiaryBanner()) {
            if (AdMediator.getInstance().hasBiddingAd()) {
                PrimaryAd adsb = new PrimaryAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                adsb.setListener(tertiaryRelay);
                tertiaryAds.add(adsb);
            }
        }
        if (!hasSecondaryInterstitial()) {
            if (InterstitialMediator.getInstance().hasInterstitial()) {
                PrimaryVideoAd sec = new PrimaryVideoAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                sec.setVideoListener(secondaryRelay);
                secondaryAds.add(sec);
            }
        }
    }

    /**
     * Replaces the reward list and the general list with one default fallback ad each, dropping
     * any bidding ads.
     */
    public void resetAds() {

        primaryAds.clear();
        RewardAd as = new FallbackRewardAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
        as.setListener(primaryRelay);
        primaryAds.add(as);

        tertiaryAds.clear();
        Ad adsb = new FallbackAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
        adsb.setListener(tertiaryRelay);
        tertiaryAds.add(adsb);

        // With video disabled, the video list keeps whatever it held before.
        if (AdsState.isVideoEnabled()) {
            secondaryAds.clear();
            VideoAd sec = new SecondaryVideoAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            sec.setVideoListener(secondaryRelay);
            secondaryAds.add(sec);
        }
    }

    /**
     * Lazy creation with no locking, so the first call made from each thread can create an
     * instance.
     */
    public static AdWaterfall getInstance() {
        if (instance == null) {
            instance = new AdWaterfall();
        }
        return instance;
    }

    /**
     * Builds the reward list from a list of maps. Each map's type, priority and delay entries
     * select an ad class and configure it. Unlike parsePrimaryJson, this method creates a fresh
     * PrimaryRewardAd each time and does not check whether bidding is enabled.
     */
    public void parsePrimaryList(List<Map<String, Object>> list) {
        String result = StringDecoder.decode(new byte[]{}, "");
        try {
            if (list != null && list.size() > 0) {
                // The list is cleared only when the input has at least one entry. Null or empty
                // input goes to the default branch below.
                primaryAds.clear();
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> item = list.get(i);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    // -1 is the value priority and delay keep when their entry is missing or
                    // cannot be parsed.
                    int priority = -1, delay = -1;
                    try {
                        // A type value that is not a String throws ClassCastException, which the
                        // catch below handles. Type then keeps its initial value.
                        type = (String) item.get(StringDecoder.decode(new byte[]{}, ""));

                        {
                            Object pri = item.get(StringDecoder.decode(new byte[]{}, ""));
                            if (pri != null) {
                                try {
                                    // Numbers are parsed as doubles and truncated, so "3.7"
                                    // becomes 3 and "5" becomes 5. Text that does not parse leaves
                                    // -1.
                                    priority = (int) Double.parseDouble(pri.toString());
                                } catch (Exception ignored) {
                                    priority = -1;
                                }
                            }
                        }
                        {
                            Object del = item.get(StringDecoder.decode(new byte[]{}, ""));
                            if (del != null) {
                                try {
                                    delay = (int) Double.parseDouble(del.toString());
                                } catch (Exception ignored) {
                                    delay = -1;
                                }
                            }
                        }
                        result += StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + priority + StringDecoder.decode(new byte[]{}, "") + delay;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FallbackRewardAd as = new FallbackRewardAd(AdsContextHolder.getContext(), type);
                        as.setPriority(priority);
                        as.setDelay(delay);
                        as.setListener(primaryRelay);
                        primaryAds.add(as);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        PrimaryRewardAd as = new PrimaryRewardAd(AdsContextHolder.getContext(), type);
                        as.setPriority(priority);
                        as.setDelay(delay);
                        as.setListener(primaryRelay);
                        primaryAds.add(as);
                    } else {
                        FallbackRewardAd as = new FallbackRewardAd(AdsContextHolder.getContext(), type);
                        as.setPriority(priority);
                        as.setDelay(delay);
                        as.setListener(primaryRelay);
                        primaryAds.add(as);
                    }
                }
            } else {
                primaryAds.clear();
                RewardAd as = new FallbackRewardAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                as.setListener(primaryRelay);
                primaryAds.add(as);
            }
        } catch (Exception e) {
            // Any exception escaping the loop throws away the partly built list and leaves only
            // the default fallback ad.
            primaryAds.clear();
            RewardAd as = new FallbackRewardAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            as.setListener(primaryRelay);
            primaryAds.add(as);
        }
        // Preloading covers every entry, including the single default one.
        if (isCacheEnabled()) {
            if (primaryAds != null && primaryAds.size() > 0) {
                for (int i = 0; i < primaryAds.size(); i++) {
                    RewardAd pre = primaryAds.get(i);
                    pre.load();
                }
            }
        }
    }

    /**
     * Builds the video list from a JSON array, reading type, priority, delay and an interval for
     * each object. Entries whose type matches neither branch are dropped, so an array made only of
     * such entries leaves the list empty, and showSecondary then hands off to the outside
     * interstitial.
     */
    public void parseSecondaryJson(JSONArray array) {
        String result = StringDecoder.decode(new byte[]{}, "");
        try {
            if (array != null && array.length() > 0) {
                // Captured before the clear so that the same bidding instance, with its loaded
                // state, can be put back into the rebuilt list.
                PrimaryVideoAd bidding = findSecondaryInterstitial();
                secondaryAds.clear();
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for an element that is not an object. The
                    // NullPointerException this causes is caught below, so type, priority, delay
                    // and interval keep their defaults.
                    JSONObject item = array.optJSONObject(i);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int priority = -1, delay = -1, interval = 0;
                    try {
                        type = (String) item.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object pri = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (pri != null) {
                            try {
                                priority = (int) Double.parseDouble(pri.toString());
                            } catch (Exception ignored) {
                                priority = -1;
                            }
                        }
                        Object del = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (del != null) {
                            try {
                                delay = (int) Double.parseDouble(del.toString());
                            } catch (Exception ignored) {
                                delay = -1;
                            }
                        }

                        del = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (del != null) {
                            try {
                                // Unlike priority and delay, interval must be a whole-number
                                // string. "30" gives 30, but "30.0" fails and leaves 0.
                                interval = Integer.parseInt(del.toString());
                            } catch (Exception ignored) {
                                interval = 0;
                            }
                        }
                        result += StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + priority + StringDecoder.decode(new byte[]{}, "") + delay;
                    } catch (Exception e) {
                        // After any failure while reading the item, interval falls back to 0, even
                        // if it had already been parsed.
                        interval = 0;
                        e.printStackTrace();
                    }

                    // A plain video ad gets the interval setting, but the bidding branch below
                    // does not.
                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        SecondaryVideoAd cco = new SecondaryVideoAd(AdsContextHolder.getContext(), type);
                        cco.setPriority(priority);
                        cco.setDelay(delay);
                        cco.setInterval(interval);
                        cco.setVideoListener(secondaryRelay);
                        secondaryAds.add(cco);
                    } else if (AdsState.isBiddingEnabled() && TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        // reuse the existing bidding instance if there is one
                        PrimaryVideoAd cco = bidding;
                        if (cco == null) {
                            cco = new PrimaryVideoAd(AdsContextHolder.getContext(), type);
                        }
                        // The reused or new bidding ad is reset before getting the new settings.
                        // If the array lists the bidding type twice, the same instance is added
                        // twice.
                        cco.reset();
                        cco.setPriority(priority);
                        cco.setDelay(delay);
                        cco.setVideoListener(secondaryRelay);
                        secondaryAds.add(cco);
                    }
                }
            } else {
                // Null or empty input leaves one default SecondaryVideoAd so that the waterfall
                // has something to try.
                secondaryAds.clear();
                VideoAd cco = new SecondaryVideoAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                cco.setVideoListener(secondaryRelay);
                secondaryAds.add(cco);
            }
        } catch (Exception e) {
            secondaryAds.clear();
            VideoAd cco = new SecondaryVideoAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            cco.setVideoListener(secondaryRelay);
            secondaryAds.add(cco);
        }

        // Loading requires both video enabled and preloading allowed. The list itself is rebuilt
        // either way.
        if (AdsState.isVideoEnabled()) {
            if (isCacheEnabled()) {
                if (secondaryAds != null && secondaryAds.size() > 0) {
                    for (int i = 0; i < secondaryAds.size(); i++) {
                        VideoAd pre = secondaryAds.get(i);
                        pre.load();
                    }
                }
            }
        }


    }

    /**
     * Builds the general list from a JSON array. It follows the same steps as parseSecondaryJson,
     * but types matching neither branch become FallbackAd entries instead of being dropped, and
     * there is no interval field.
     */
    public void parseTertiaryJson(JSONArray array) {
        String result = StringDecoder.decode(new byte[]{}, "");
        try {
            if (array != null && array.length() > 0) {
                // Read before clearing so that the existing PrimaryAd can be reset and reused.
                PrimaryAd bidding = findTertiaryBanner();
                tertiaryAds.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    int priority = -1, delay = -1;
                    String type = StringDecoder.decode(new byte[]{}, "");
                    try {
                        type = (String) item.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object pri = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (pri != null) {
                            try {
                                priority = (int) Double.parseDouble(pri.toString());
                            } catch (Exception ignored) {
                                priority = -1;
                            }
                        }
                        Object del = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (del != null) {
                            try {
                                delay = (int) Double.parseDouble(del.toString());
                            } catch (Exception ignored) {
                                delay = -1;
                            }
                        }
                        result += StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + priority + StringDecoder.decode(new byte[]{}, "") + delay;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FallbackAd fallbackAd = new FallbackAd(AdsContextHolder.getContext(), type);
                        fallbackAd.setPriority(priority);
                        fallbackAd.setDelay(delay);
                        fallbackAd.setListener(tertiaryRelay);
                        tertiaryAds.add(fallbackAd);
                    } else if (AdsState.isBiddingEnabled() && TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        PrimaryAd nca = bidding;
                        if (nca == null) {
                            nca = new PrimaryAd(AdsContextHolder.getContext(), type);
                        }
                        // The reused instance is reset and given the new priority, delay and
                        // listener before it is put back into the rebuilt list.
                        nca.reset();
                        nca.setPriority(priority);
                        nca.setDelay(delay);
                        nca.setListener(tertiaryRelay);
                        tertiaryAds.add(nca);
                    } else {
                        FallbackAd fallbackAd = new FallbackAd(AdsContextHolder.getContext(), type);
                        fallbackAd.setPriority(priority);
                        fallbackAd.setDelay(delay);
                        fallbackAd.setListener(tertiaryRelay);
                        tertiaryAds.add(fallbackAd);
                    }

                }
            } else {
                // Null or empty input leaves one default FallbackAd.
                tertiaryAds.clear();
                Ad fallbackAd = new FallbackAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                fallbackAd.setListener(tertiaryRelay);
                tertiaryAds.add(fallbackAd);
            }
        } catch (Exception e) {
            tertiaryAds.clear();
            Ad fallbackAd = new FallbackAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            fallbackAd.setListener(tertiaryRelay);
            tertiaryAds.add(fallbackAd);
        }

        // Every entry, including the default, is loaded when preloading is allowed.
        if (isCacheEnabled()) {
            if (tertiaryAds != null && tertiaryAds.size() > 0) {
                for (int i = 0; i < tertiaryAds.size(); i++) {
                    Ad pre = tertiaryAds.get(i);
                    pre.load();
                }
            }
        }


    }

    /**
     * True if any reward ad reports isAvailable. Once ready turns true, the || keeps it true for
     * the rest of the loop. On an empty list, which only happens before any parse or reset call,
     * it asks AdManager2 instead.
     */
    public boolean canShowPrimary(String placement) {
        boolean ready = false;
        if (primaryAds != null && primaryAds.size() > 0) {
            for (int i = 0; i < primaryAds.size(); i++) {
                RewardAd pre = primaryAds.get(i);
                if (pre.isAvailable() || ready) {
                    ready = true;
                } else {
                    ready = false;
                }
            }
        } else {
            ready = app.ads.AdManager2.getInstance().canShow(placement);
        }
        return ready;
    }

    /**
     * True if any general ad reports isLoaded. This is the same test showTertiaryFallback uses. An
     * empty list defers to WaterfallManager.isReady.
     */
    public boolean canShowTertiary(String placement) {
        boolean ready = false;
        if (tertiaryAds != null && tertiaryAds.size() > 0) {
            for (int i = 0; i < tertiaryAds.size(); i++) {
                Ad pre = tertiaryAds.get(i);
                if (pre.isLoaded() || ready) {
                    ready = true;
                } else {
                    ready = false;
                }
            }
        } else {
            ready = WaterfallManager.getInstance().isReady(placement);
        }
        return ready;
    }

    /**
     * True as soon as one video ad reports isReady. Unlike the other two checks, an empty list
     * returns false and asks no outside manager.
     */
    public boolean isSecondaryReady() {
        boolean ready = false;
        if (secondaryAds != null && secondaryAds.size() > 0) {
            for (int i = 0; i < secondaryAds.size(); i++) {
                if (secondaryAds.get(i).isReady() || ready) {
                    ready = true;
                } else {
                    ready = false;
                }
                if (ready) {
                    break;
                }
            }
        }
        return ready;
    }

    /**
     * Read by primaryRelay on every callback. It may return null, and the relay then skips
     * forwarding.
     */
    public RewardedAdListener getListener() {
        return listener;
    }

    /**
     * Best-price mode shows the highest-priced reward ad. Otherwise it runs the priority
     * waterfall.
     */
    public void showPrimary(Activity activity, String placement) {
        if (AdsState.isBestPriceMode()) {
            showBestPrimary(activity, placement);
        } else {
            showPrimaryWaterfall(activity, placement);
        }
    }

    /**
     * Picks between the best-price pick and the priority waterfall for general ads, following the
     * same mode flag as showPrimary.
     */
    public void showTertiary(Activity activity, String placement) {
        if (AdsState.isBestPriceMode()) {
            showTertiaryBest(activity, placement);
        } else {
            showTertiaryWaterfall(activity, placement);
        }
    }

    /**
     * Reward ad waterfall. Each entry is checked with isShowable(false), and only one ad is shown
     * per call.
     */
    private void showPrimaryWaterfall(Activity activity, String placement) {
        if (primaryAds != null && primaryAds.size() > 0) {
            int len = primaryAds.size();
            boolean showed = false;
            boolean next = false;
            if (len == 1) {
                RewardAd as = primaryAds.get(0);
                if (as.isShowable(false)) {
                    as.show(activity, placement);
                    showed = true;
                }
                next = true;
            } else {
                // show the first ready ad in order; mark a reload when the rest can't cover the next request
                for (int i = 0; i < len; i++) {
                    RewardAd pre = primaryAds.get(i);
                    // Example with three entries, A, B and C. A is not showable and not capped, so
                    // next is set. B is showable and is shown, and the loop stops. Since next is
                    // set, primaryPending becomes true and every impression count is reset.
                    if (pre.isShowable(false)) {
                        if (pre.isNearCap(false) && i == len - 1) {
                            next = true;
                        }
                        pre.show(activity, placement);
                        showed = true;
                        break;
                    } else if (!pre.isCapped(false) || i == len - 1) {
                        next = true;
                    }
                }
            }
            if (!showed) {
                showPrimaryFallback(activity, placement);
            }
            // Cleared first so that a show that needs no reset leaves refreshPrimary idle when the
            // ad later closes.
            primaryPending = false;
            if (next) {
                primaryPending = true;
                for (int i = 0; i < primaryAds.size(); i++) {
                    RewardAd pre = primaryAds.get(i);
                    pre.resetImpressionCount();
                }
            }
        } else {
            // An empty list hands the whole request to AdManager2.
            app.ads.AdManager2.getInstance().show(activity, placement);
        }
    }

    /**
     * Best-price pick for reward ads. It filters with isShowable(true), passes the survivors to
     * sortPrimaryByPrice, and then shows the highest getPrice.
     */
    private void showBestPrimary(Activity activity, String placement) {
        if (primaryAds != null && primaryAds.size() > 0) {
            int len = primaryAds.size();
            if (1 == len) {
                RewardAd as = primaryAds.get(0);
                if (as.isShowable(true)) {
                    as.show(activity, placement);
                }
            } else {
                List<RewardAd> bannerList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    RewardAd as = primaryAds.get(i);
                    if (as.isShowable(true)) {
                        bannerList.add(as);
                    }
                }
                // The sort also sends the bidding win or loss notice. The max scan below does its
                // own comparison, so the chosen ad does not depend on the order the sort leaves.
                sortPrimaryByPrice(bannerList);
                if (DebugUtil.isDebuggable(AdsContextHolder.getContext())) {
                    for (RewardAd b : bannerList) {
                        String title = StringDecoder.decode(new byte[]{}, "") + b.getTrackingInfo()
                                + StringDecoder.decode(new byte[]{}, "") + b.getPrice();
                    }
                }
                if (bannerList.size() > 1) {
                    // The strict less-than keeps the earlier of two equal prices. If nothing is
                    // showable, nothing is shown.
                    RewardAd banner = bannerList.get(0);
                    for (int i = 1; i < bannerList.size(); i++) {
                        RewardAd t = bannerList.get(i);
                        if (banner.getPrice() < t.getPrice()) {
                            banner = t;
                        }
                    }
                    banner.show(activity, placement);
                } else if (1 == bannerList.size()) {
                    bannerList.get(0).show(activity, placement);
                }
            }
        } else {
            app.ads.AdManager2.getInstance().show(activity, placement);
        }
    }

    public AdLoadListener2 getNativeListener() {
        return nativeListener;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void setNativeListener(AdLoadListener2 nativeListener) {
        this.nativeListener = nativeListener;
    }

    /**
     * Stored for secondaryRelay. Setting null just stops forwarding.
     */
    public void setVideoListener(VideoAdListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    /**
     * Runs only when bidding is enabled. The list is sorted in place, and the list it receives
     * holds only the showable reward ads from showBestPrimary.
     */
    private void sortPrimaryByPrice(List<RewardAd> ads) {
        if (!AdsState.isBiddingEnabled()) {
            return;
        }
        try {
            if (ads != null && ads.size() > 0) {
                Collections.sort(ads, new Comparator<RewardAd>() {
                    @Override
                    public int compare(RewardAd lhs, RewardAd rhs) {
                        double diff = rhs.getPrice() - lhs.getPrice();
                        int result = 0;
                        if (diff < 0) {
                            result = -1;
                        } else if (result > 0) {
                            result = 1;
                        }
                        return result;
                    }
                });
                // report the bidding outcome to the bidding ad against the other one's price
                if (ads.size() == 2) {
                    // Only an exactly two-entry list reports anything. If the bidding ad comes
                    // first, it gets a win notice with the other ad's price and placement. If it
                    // comes second, it gets a loss notice with the first ad's price, its placement
                    // and the code 102. With no bidding ad among the two, nothing is sent.
                    RewardAd first = ads.get(0);
                    if (first instanceof PrimaryRewardAd) {
                        PrimaryRewardAd pt = (PrimaryRewardAd) first;
                        RewardAd fb = ads.get(1);
                        pt.notifyWin(fb.getPrice(), fb.getPlacement());
                    } else if (ads.get(1) instanceof PrimaryRewardAd) {
                        PrimaryRewardAd pt = (PrimaryRewardAd) ads.get(1);
                        pt.notifyLoss(first.getPrice(), first.getPlacement(), 102);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so showBestPrimary still goes on to choose and show an
            // ad.
            e.printStackTrace();
        }
    }

    /**
     * Video ad waterfall, using the same show, cap and reset rules as the reward waterfall. When
     * nothing is shown, it moves straight to the outside interstitial instead of making a second
     * pass.
     */
    private void showSecondaryWaterfall() {
        if (secondaryAds != null && secondaryAds.size() > 0) {
            int len = secondaryAds.size();
            boolean showed = false;
            boolean next = false;
            if (len == 1) {
                VideoAd banner = secondaryAds.get(0);
                if (banner.isShowable(false)) {
                    banner.show();
                    showed = true;
                }
                next = true;
            } else {
                for (int i = 0; i < len; i++) {
                    VideoAd pre = secondaryAds.get(i);
                    if (pre.isShowable(false)) {
                        if (pre.isNearCap(false) && i == len - 1) {
                            next = true;
                        }
                        pre.show();
                        showed = true;
                        break;
                    } else if (!pre.isCapped(false) || i == len - 1) {
                        next = true;
                    }
                }
            }
            if (!showed) {
                BigoAdManager.getInstance().showInterstitial();
            }
            // The pending flag set here is acted on by refreshSecondary when the shown ad fires
            // onEnd or onSkip.
            secondaryPending = false;
            if (next) {
                secondaryPending = true;
                for (int i = 0; i < secondaryAds.size(); i++) {
                    VideoAd pre = secondaryAds.get(i);
                    pre.resetImpressionCount();
                }
            }
        } else {
            BigoAdManager.getInstance().showInterstitial();
        }
    }

    /**
     * In best-price mode, price comparison decides between the highest-priced showable video ad
     * and the bidding interstitial alone. Outside that mode it runs the waterfall.
     */
    public void showSecondary() {
        if (AdsState.isBestPriceMode()) {
            if (AdsContextHolder.isPriceCompareEnabled()) {
                showBestSecondary();
            } else {
                showSecondaryInterstitial();
            }
        } else {
            showSecondaryWaterfall();
        }
    }

    /**
     * Builds the reward list from a JSON array. It maps three known types to FallbackRewardAd, the
     * reused bidding PrimaryRewardAd (only when bidding is enabled) and SecondaryRewardAd. Any
     * other type becomes a FallbackRewardAd.
     */
    public void parsePrimaryJson(JSONArray array) {
        String result = StringDecoder.decode(new byte[]{}, "");
        try {
            if (array != null && array.length() > 0) {
                // Taken before the clear so that a config reload keeps the same bidding object
                // instead of creating a new one.
                PrimaryRewardAd bidding = findPrimaryType();
                primaryAds.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int priority = -1, delay = -1;
                    try {
                        type = (String) item.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object pri = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (pri != null) {
                            try {
                                priority = (int) Double.parseDouble(pri.toString());
                            } catch (Exception ignored) {
                                priority = -1;
                            }
                        }
                        Object del = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (del != null) {
                            try {
                                delay = (int) Double.parseDouble(del.toString());
                            } catch (Exception ignored) {
                                delay = -1;
                            }
                        }
                        result += StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + priority + StringDecoder.decode(new byte[]{}, "") + delay;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FallbackRewardAd cco = new FallbackRewardAd(AdsContextHolder.getContext(), type);
                        cco.setPriority(priority);
                        cco.setDelay(delay);
                        cco.setListener(primaryRelay);
                        primaryAds.add(cco);
                    } else if (AdsState.isBiddingEnabled() && TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        PrimaryRewardAd cco = bidding;
                        if (cco == null) {
                            cco = new PrimaryRewardAd(AdsContextHolder.getContext(), type);
                        }
                        // Reset before reuse so that the reused instance starts fresh under the
                        // new priority and delay.
                        cco.reset();
                        cco.setPriority(priority);
                        cco.setDelay(delay);
                        cco.setListener(primaryRelay);
                        primaryAds.add(cco);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        SecondaryRewardAd cco = new SecondaryRewardAd(AdsContextHolder.getContext(), type);
                        cco.setPriority(priority);
                        cco.setDelay(delay);
                        cco.setListener(primaryRelay);
                        primaryAds.add(cco);
                    } else {
                        FallbackRewardAd cco = new FallbackRewardAd(AdsContextHolder.getContext(), type);
                        cco.setPriority(priority);
                        cco.setDelay(delay);
                        cco.setListener(primaryRelay);
                        primaryAds.add(cco);
                    }

                }
            } else {
                primaryAds.clear();
                RewardAd cco = new FallbackRewardAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                cco.setListener(primaryRelay);
                // The list was just cleared, so inserting at index 0 has the same result as
                // appending.
                primaryAds.add(0, cco);
            }
        } catch (Exception e) {
            primaryAds.clear();
            RewardAd cco = new FallbackRewardAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            cco.setListener(primaryRelay);
            primaryAds.add(0, cco);
        }

        // Every rebuilt entry is loaded when preloading is allowed, and the video flag plays no
        // part for reward ads.
        if (isCacheEnabled()) {
            if (primaryAds != null && primaryAds.size() > 0) {
                for (int i = 0; i < primaryAds.size(); i++) {
                    RewardAd pre = primaryAds.get(i);
                    pre.load();
                }
            }
        }


    }
}
