/*
 * Singleton that keeps four lists of ad adapters, one per ad type key, builds them from a JSON
 * config or from single fallback adapters, and chooses which one to show or load on each request.
 * The show methods walk their list in order and take the first adapter within its caps. If none
 * qualifies they use a fallback adapter of a fixed class, and when the last entry is exhausted
 * they set a pending flag and reset the whole list's counters. Listener objects are built in the
 * constructor before any adapter, because each adapter receives the listener field's value when it
 * is created. Adapter events go into those listeners, which pass them on to the externally set
 * BannerListeners and, after a close, click or failure, re-arm counters through the notifyPending
 * methods. When a list is empty, requests are handed to AdManager instead.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import adapters.BannerAdapter;
import adapters.DefaultBannerAdapter;
import adapters.DefaultFullScreenAdapter;
import adapters.DefaultNativeAdapter;
import adapters.DefaultRewardedAdapter;
import adapters.FullScreenAdapter;
import adapters.NativeAdapter;
import adapters.RewardedAdapter;

import ads.banner.BannerAdPopup;
import ads.banner.BannerManager;
import ads.banner.MaxInterstitialManager;

import app.ads.core.AdEventListener;
import app.ads.core.BannerAd;
import app.ads.core.BaseAd;
import app.ads.core.FullScreenAd;
import app.ads.core.InterstitialAd2;
import app.ads.core.InterstitialAdListener;
import app.ads.core.NativeAd;
import app.ads.core.NativeAdListener;
import codec.StringDecoder;
import app.device.AppUtils;
import app.device.DeviceInfo;
import app.listener.BannerListener;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only one instance exists; the constructor is private and is reached only through the static
 * field below.
 */
public class AdManager2 {
    private static final String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created eagerly when the class loads, so queueDefaultAds runs then, and the default adapters
     * get whatever context AdsContextHolder returns at that moment.
     */
    private static final app.ads4.AdManager2 instance = new app.ads4.AdManager2();
    /**
     * Full-screen adapters used by showFormatAd and releaseFormatAds; each gets forwardListener as
     * its presenter.
     */
    private List<app.ads.core.FullScreenAd> formatAds = new java.util.ArrayList<>();
    /**
     * InterstitialAd2 adapters that showBannerAd and hasBanner choose from; their events go to
     * bannerListener, and interstitialListener.onFailed writes their muted flag.
     */
    private List<app.ads.core.InterstitialAd2> bannerAds = new java.util.ArrayList<>();
    /**
     * BannerAd adapters that showInterstitial and hasInterstitial choose from; their events go to
     * interstitialListener.
     */
    private List<app.ads.core.BannerAd> interstitialAds = new java.util.ArrayList<>();
    /**
     * NativeAd adapters that showNative and hasNative use; their events go to nativeListener,
     * which drives isShowing.
     */
    private List<app.ads.core.NativeAd> nativeAds = new java.util.ArrayList<>();
    /**
     * Target of forwardListener; read at event time, so setListener takes effect even for adapters
     * built earlier, and null silently drops events.
     */
    private BannerListener listener;
    private app.ads.core.InterstitialAdListener bannerListener;
    private app.ads.core.NativeAdListener nativeListener;
    private app.ads.core.AdEventListener interstitialListener;
    /**
     * Each pending flag records that the last show call on its list ran out of capacity; the
     * matching notifyPending method resets counters only while its flag is true.
     */
    private boolean bannerPending = false;
    private boolean interstitialPending = false;
    private boolean nativePending = false;
    /**
     * True from nativeListener.onLoaded until onClicked or onFailed; showNative does nothing while
     * it is set.
     */
    private boolean isShowing = false;
    /**
     * Cleared or set only by updateEnabled; it gates showNative, isBannerBlocked and
     * canLoadBanner.
     */
    private boolean enabled = true;
    /**
     * Receives the events from interstitialListener, plus the shown and clicked events that
     * bannerListener reports for muted ads.
     */
    private BannerListener firstListener;
    /**
     * Receives the events from bannerListener under the mapped callback names described there.
     */
    private BannerListener outerListener;
    private BannerListener forwardListener;

    private AdManager2() {
        initListeners();
    }

    /**
     * Adds one fallback adapter for each of three type keys, and for a fourth only while AdsState
     * is active. addAdType skips a type whose list is already filled, so a repeated call adds
     * nothing.
     */
    private void queueDefaultAds() {
        addAdType(StringDecoder.decode(new byte[]{}, ""));
        addAdType(StringDecoder.decode(new byte[]{}, ""));
        addAdType(StringDecoder.decode(new byte[]{}, ""));
        if (AdsState.isActive()) {
            addAdType(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private boolean isConnected() {
        return DeviceInfo.isConnected(AdsContextHolder.getContext());
    }

    /**
     * Maps InterstitialAd2 events onto outerListener: onLoaded goes out as onClosed, onShown as
     * onLoaded and onClosed as onClicked, in each case passing the ad's tracking info.
     */
    private void initBannerListener() {
        bannerListener = new app.ads.core.InterstitialAdListener() {
            @Override
            public void onLoaded(app.ads.core.BaseAd baseAd) {
                if (baseAd instanceof InterstitialAd2) {
                    InterstitialAd2 interstitialAd2 = (InterstitialAd2) baseAd;
                    // muted is written on every entry of bannerAds by
                    // interstitialListener.onFailed, so it reflects the last failure reported
                    // there.
                    if (interstitialAd2.muted) {
                        logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), baseAd.getTrackingData(), baseAd.getTrackingInfo());
                    }
                }
                if (outerListener != null) {
                    outerListener.onClosed(baseAd.getTrackingInfo());
                }
            }

            @Override
            public void onShown(app.ads.core.BaseAd baseAd) {
                if (outerListener != null) {
                    outerListener.onLoaded(baseAd.getTrackingInfo());
                }
            }

            @Override
            public void onClosed(app.ads.core.BaseAd baseAd) {
                if (baseAd instanceof InterstitialAd2) {
                    InterstitialAd2 interstitialAd2 = (InterstitialAd2) baseAd;
                    // For a muted ad, the close is logged and then reported to firstListener as a
                    // shown event followed by a clicked event, in that order.
                    if (interstitialAd2.muted) {

                        logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), baseAd.getTrackingData(), baseAd.getTrackingInfo());

                        if (firstListener != null) {
                            firstListener.onShown(baseAd.getTrackingInfo());
                            firstListener.onClicked(baseAd.getTrackingInfo());
                        }
                    }
                }
                if (outerListener != null) {
                    outerListener.onClicked(baseAd.getTrackingInfo());
                }
                // Runs after every close, but only resets counters when the last showBannerAd call
                // left bannerPending set.
                notifyPendingBanners();
            }
        };
    }

    /**
     * Passes BannerAd events to firstListener; the shown and closed events are also logged with
     * the ad's name and tracking fields.
     */
    private void initInterstitialListener() {
        interstitialListener = new app.ads.core.AdEventListener() {
            @Override
            public void onLoaded(app.ads.core.BaseAd baseAd) {
                if (firstListener != null) {
                    firstListener.onLoaded(baseAd.getTrackingInfo());
                }
            }

            @Override
            public void onFailed(app.ads.core.BaseAd baseAd, boolean muted) {
                // Copies the reported muted value onto every banner-list adapter, not only the one
                // that failed; the list's element type makes the cast always succeed.
                if (bannerAds != null) {
                    for (int i = 0; i < bannerAds.size(); i++) {
                        ((InterstitialAd2) bannerAds.get(i)).muted = muted;
                    }
                }
            }

            @Override
            public void onShown(app.ads.core.BaseAd baseAd) {

                logEvent(StringDecoder.decode(new byte[]{}, ""), baseAd.getAdName(), baseAd.getTrackingData(), baseAd.getTrackingInfo());

                if (firstListener != null) {
                    firstListener.onShown(baseAd.getTrackingInfo());
                }
            }

            @Override
            public void onClicked(app.ads.core.BaseAd baseAd) {
                if (firstListener != null) {
                    firstListener.onClicked(baseAd.getTrackingInfo());
                }
                // The reset after a click only takes effect if the last showInterstitial call
                // ended with interstitialPending set.
                notifyPendingInterstitials();
            }

            @Override
            public void onClosed(app.ads.core.BaseAd baseAd) {

                logEvent(StringDecoder.decode(new byte[]{}, ""), baseAd.getAdName(), baseAd.getTrackingData(), baseAd.getTrackingInfo());

                if (firstListener != null) {
                    firstListener.onClosed(baseAd.getTrackingInfo());
                }
            }
        };
    }

    private void cleanupActivity(android.app.Activity activity) {
        ads.banner.BannerManager.getInstance().cleanup(activity);
    }

    /**
     * BannerAdPopup is bound to the given activity and container; prepareView calls this last,
     * after cleanup and loading.
     */
    private void attachBanner(android.app.Activity activity, android.view.ViewGroup viewGroup) {
        ads.banner.BannerAdPopup.getInstance().init(activity, viewGroup);
    }

    /**
     * For the list matching adType, creates a single adapter only when that list is empty, with
     * both limits set to -1. The classes created here are the same ones the show methods look for
     * as their fallback, so a list filled only by this method always has one.
     */
    private void addAdType(String adType) {
        if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (formatAds.size() == 0) {
                FullScreenAdapter fullScreenAdapter = new FullScreenAdapter(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                // -1 is also the value loadAdsFromJson uses when a limit is missing, unparsable or
                // zero.
                fullScreenAdapter.setMaxImpressions(-1);
                fullScreenAdapter.setCooldownSeconds(-1);
                // forwardListener must already exist here; initListeners guarantees this by
                // building the listeners before calling queueDefaultAds.
                fullScreenAdapter.setPresenter(forwardListener);
                formatAds.add(fullScreenAdapter);
            }
        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (bannerAds.size() == 0) {
                NativeAdapter nativeAdapter = new NativeAdapter(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                nativeAdapter.setMaxImpressions(-1);
                nativeAdapter.setCooldownSeconds(-1);
                nativeAdapter.setListener(bannerListener);
                bannerAds.add(nativeAdapter);
            }
        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (interstitialAds.size() == 0) {
                DefaultBannerAdapter defaultBannerAdapter = new DefaultBannerAdapter(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                defaultBannerAdapter.setMaxImpressions(-1);
                defaultBannerAdapter.setCooldownSeconds(-1);
                defaultBannerAdapter.setListener(interstitialListener);
                interstitialAds.add(defaultBannerAdapter);
            }
        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType) && nativeAds.size() == 0) {
            DefaultRewardedAdapter defaultRewardedAdapter = new DefaultRewardedAdapter(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            defaultRewardedAdapter.setMaxImpressions(-1);
            defaultRewardedAdapter.setCooldownSeconds(-1);
            defaultRewardedAdapter.setListener(nativeListener);
            nativeAds.add(defaultRewardedAdapter);
        }
    }

    public static app.ads4.AdManager2 getInstance() {
        return instance;
    }

    /**
     * Tracks whether a native ad is in progress: a load sets isShowing, and a click or failure
     * clears it and lets a pending list reset its counters. onShown leaves the state unchanged.
     */
    private void initNativeListener() {
        nativeListener = new app.ads.core.NativeAdListener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                isShowing = true;
            }

            @Override
            public void onClicked(app.ads.core.NativeAd nativeAd) {
                isShowing = false;
                notifyPendingNatives();
            }

            @Override
            public void onFailed(app.ads.core.NativeAd nativeAd) {
                isShowing = false;
                notifyPendingNatives();
            }

            @Override
            public void onShown(NativeAd nativeAd) {
            }
        };
    }

    /**
     * Resets counters on every banner-list adapter, but only when bannerPending is set and the
     * list is non-empty.
     */
    private void notifyPendingBanners() {
        if (bannerPending && bannerAds != null && bannerAds.size() > 0) {
            for (int i = 0; i < bannerAds.size(); i++) {
                ((InterstitialAd2) bannerAds.get(i)).resetCounters();
            }
        }
    }

    private void notifyPendingInterstitials() {
        if (interstitialPending && interstitialAds != null && interstitialAds.size() > 0) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                interstitialAds.get(i).resetCounters();
            }
        }
    }

    /**
     * Relays all six callbacks unchanged to the current listener field, so full-screen adapters
     * never need to be rebuilt when the target changes.
     */
    private void initForwardingListener() {
        forwardListener = new BannerListener() {
            @Override
            public void onShown(String str) {
                if (listener != null) {
                    listener.onShown(str);
                }
            }

            @Override
            public void onFailed(String str) {
                if (listener != null) {
                    listener.onFailed(str);
                }
            }

            @Override
            public void onDismissed(String str) {
                if (listener != null) {
                    listener.onDismissed(str);
                }
            }

            @Override
            public void onLoaded(String str) {
                if (listener != null) {
                    listener.onLoaded(str);
                }
            }

            @Override
            public void onClosed(String str) {
                if (listener != null) {
                    listener.onClosed(str);
                }
            }

            @Override
            public void onClicked(String str) {
                if (listener != null) {
                    listener.onClicked(str);
                }
            }
        };
    }

    /**
     * Resets native counters only while nativePending is set from the last showNative call.
     */
    private void notifyPendingNatives() {
        if (nativePending && nativeAds != null && nativeAds.size() > 0) {
            for (int i = 0; i < nativeAds.size(); i++) {
                nativeAds.get(i).resetCounters();
            }
        }
    }

    /**
     * The order is cleanup of the activity, then loading through MaxInterstitialManager, then
     * attaching the banner popup to the container.
     */
    private void prepareView(android.app.Activity activity, android.view.ViewGroup viewGroup) {
        cleanupActivity(activity);
        registerActivity(activity);
        attachBanner(activity, viewGroup);
    }

    /**
     * Listeners must be built before queueDefaultAds, because addAdType passes the listener fields
     * to new adapters; reversed, those adapters would receive null listeners.
     */
    private void initListeners() {
        initInterstitialListener();
        initBannerListener();
        initForwardingListener();
        initNativeListener();
        queueDefaultAds();
    }

    private void registerActivity(android.app.Activity activity) {
        ads.banner.MaxInterstitialManager.getInstance().load(activity);
    }

    /**
     * Empties only the list whose key matches adType; an unknown key or null changes nothing.
     */
    private void clearAds(String adType) {
        if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (formatAds != null) {
                formatAds.clear();
            }
        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (bannerAds != null) {
                bannerAds.clear();
            }
        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType)) {
            if (interstitialAds != null) {
                interstitialAds.clear();
            }
        } else if (StringDecoder.decode(new byte[]{}, "").equals(adType) && nativeAds != null) {
            nativeAds.clear();
        }
    }

    /**
     * The action is always put into params, while adName, trackingData and trackingInfo are added
     * only when non-empty, because TextUtils.isEmpty treats null as empty. params is nested in an
     * outer event object that is sent to EventLog, and any exception, such as a JSONException from
     * put, is printed and swallowed.
     */
    private void logEvent(String action, String adName, String trackingData, String trackingInfo) {
        try {
            JSONObject event = new JSONObject();
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(new byte[]{}, ""), action);
            if (!TextUtils.isEmpty(adName)) {
                params.put(StringDecoder.decode(new byte[]{}, ""), adName);
            }
            if (!TextUtils.isEmpty(trackingData)) {
                params.put(StringDecoder.decode(new byte[]{}, ""), trackingData);
            }
            if (!TextUtils.isEmpty(trackingInfo)) {
                params.put(StringDecoder.decode(new byte[]{}, ""), trackingInfo);
            }
            event.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            event.put(StringDecoder.decode(new byte[]{}, ""), params);
            EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls load() on each full-screen adapter in list order; an empty list does nothing.
     */
    public void releaseFormatAds() {
        if (formatAds != null && formatAds.size() > 0) {
            for (app.ads.core.FullScreenAd fullScreenAd : formatAds) {
                fullScreenAd.load();
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * An empty list hands the request to AdManager.showAd. A single entry is shown without
     * checking caps or AdsState. Example with [BannerAdapter A, DefaultBannerAdapter D] and
     * AdsState active: the first loop finds D. At i=0, A within caps shows itself if canLoad,
     * otherwise D is shown. If A is over its caps, i=1 is tried: D shows if within caps, with
     * pending set when it is near its limit. Otherwise D is shown anyway and pending is set.
     */
    public void showInterstitial(android.app.Activity activity, String str) {
        if (interstitialAds == null || interstitialAds.size() <= 0) {
            AdManager.getInstance().showAd(activity, str);
            return;
        }
        int size = interstitialAds.size();
        DefaultBannerAdapter defaultBannerAdapter = null;
        boolean shown = false;
        boolean pending = false;
        // Show the first available ad, falling back to the default adapter.
        showing:
        {
            if (size != 1) {
                for (int i = 0; i < size; i++) {
                    app.ads.core.BannerAd bannerAd = interstitialAds.get(i);
                    if (bannerAd instanceof DefaultBannerAdapter) {
                        defaultBannerAdapter = (DefaultBannerAdapter) bannerAd;
                        break;
                    }
                }
                // Only while AdsState is active are caps checked; otherwise only the fallback
                // adapter is used, and nothing is shown if there is none.
                if (AdsState.isActive()) {
                    for (int i = 0; i < size; i++) {
                        app.ads.core.BannerAd bannerAd = interstitialAds.get(i);
                        // Only BannerAdapter entries must also pass canLoad(str); any other class
                        // needs only to be within its caps.
                        if (bannerAd instanceof BannerAdapter) {
                            if (bannerAd.isWithinCaps()) {
                                if (bannerAd.canLoad(str)) {
                                    // Near-limit counts only for the last entry, because earlier
                                    // entries still have later adapters to fall back on.
                                    if (bannerAd.isNearLimit() && i == size - 1) {
                                        pending = true;
                                    }
                                    bannerAd.show(activity, str);
                                } else if (defaultBannerAdapter != null) {
                                    defaultBannerAdapter.show(activity, str);
                                } else {
                                    // With no fallback adapter, a within-caps BannerAdapter that
                                    // cannot load is skipped, and the loop moves on.
                                    continue;
                                }
                                shown = true;
                                break showing;
                            }
                        } else if (bannerAd.isWithinCaps()) {
                            if (bannerAd.isNearLimit() && i == size - 1) {
                                pending = true;
                            }
                            bannerAd.show(activity, str);
                            shown = true;
                            break showing;
                        }
                        // An entry that was not used ends its iteration here, unless it is the
                        // last; the last one forces the fallback and marks the list pending.
                        if (i != size - 1) {
                            continue;
                        }
                        if (defaultBannerAdapter != null) {
                            defaultBannerAdapter.show(activity, str);
                            shown = true;
                            pending = true;
                            break showing;
                        }
                        pending = true;
                    }
                } else if (defaultBannerAdapter != null) {
                    defaultBannerAdapter.show(activity, str);
                    shown = true;
                }
            } else {
                interstitialAds.get(0).show(activity, str);
                shown = true;
            }
        }
        if (!shown && defaultBannerAdapter != null) {
            defaultBannerAdapter.show(activity, str);
        }
        // The flag is cleared on every call and set again only when this call ran out of capacity,
        // in which case every adapter's counters are reset so the next call starts fresh.
        this.interstitialPending = false;
        if (pending) {
            this.interstitialPending = true;
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (app.ads.core.BannerAd bannerAd2 : interstitialAds) {
                    bannerAd2.resetCounters();
                }
            }
        }
    }

    public void setOuterListener(BannerListener bannerListener) {
        outerListener = bannerListener;
    }

    /**
     * optInt returns 0 when the key is missing or not numeric, so the ads stay enabled in that
     * case; for example {"k":1} disables them. Input that fails to parse is printed and leaves
     * enabled unchanged.
     */
    public void updateEnabled(String json) {
        try {
            enabled = new JSONObject(json).optInt(StringDecoder.decode(new byte[]{}, "")) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True if any adapter can load for the placement; unlike showInterstitial, caps are not
     * consulted.
     */
    public boolean hasInterstitial(String placement) {
        if (interstitialAds == null || interstitialAds.size() <= 0) {
            return false;
        }

        for (app.ads.core.BannerAd bannerAd : interstitialAds) {
            if (bannerAd.canLoad(placement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any native adapter reports ready; caps are not consulted.
     */
    public boolean hasNative() {
        if (nativeAds == null || nativeAds.size() <= 0) {
            return false;
        }
        for (app.ads.core.NativeAd nativeAd : nativeAds) {
            if (nativeAd.isReady()) {
                return true;
            }
        }
        return false;
    }

    public void setFirstListener(BannerListener bannerListener) {
        firstListener = bannerListener;
    }

    /**
     * True if any adapter in bannerAds can load for the placement; an empty list gives false.
     */
    public boolean hasBanner(String placement) {
        if (bannerAds != null && bannerAds.size() > 0) {
            for (app.ads.core.InterstitialAd2 interstitialAd2 : bannerAds) {
                if (interstitialAd2.canLoad(placement)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the stored preference is exactly -1. Because the read defaults to 0, an unset
     * preference counts as not blocked; a value like 2 makes both this and canLoadBanner false.
     */
    public boolean isBannerBlocked() {
        return AdsState.isActive() && enabled && AppUtils.getIntPref(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), 0) == -1;
    }

    /**
     * Uses the same selection as showInterstitial, but calls load() on native adapters instead of
     * show, and tests isReady in place of canLoad. It returns at once while disabled or while
     * isShowing is set. An unloaded context or an empty list asks AdManager to refresh instead.
     */
    public void showNative() {
        if (!enabled) {
            return;
        }

        if (!this.isShowing) {
            if (AdsContextHolder.isLoaded()) {
                if (nativeAds == null || nativeAds.size() <= 0) {
                    AdManager.getInstance().refreshAds();
                    return;
                }
                int size = nativeAds.size();
                DefaultRewardedAdapter defaultRewardedAdapter = null;
                boolean shown = false;
                boolean pending = false;
                // Show the first available ad, falling back to the default adapter.
                showing:
                {
                    if (size != 1) {
                        for (int i = 0; i < size; i++) {
                            app.ads.core.NativeAd nativeAd = nativeAds.get(i);
                            if (nativeAd instanceof DefaultRewardedAdapter) {
                                defaultRewardedAdapter = (DefaultRewardedAdapter) nativeAd;
                                break;
                            }
                        }
                        // As in showInterstitial, caps apply only while AdsState is active;
                        // otherwise only the DefaultRewardedAdapter fallback, if any, is loaded.
                        if (AdsState.isActive()) {
                            for (int i = 0; i < size; i++) {
                                app.ads.core.NativeAd nativeAd = nativeAds.get(i);
                                // RewardedAdapter entries must also be ready; any other class only
                                // needs to be within its caps.
                                if (nativeAd instanceof RewardedAdapter) {
                                    if (nativeAd.isWithinCaps()) {
                                        if (nativeAd.isReady()) {
                                            if (nativeAd.isNearLimit() && i == size - 1) {
                                                pending = true;
                                            }
                                            nativeAd.load();
                                        } else if (defaultRewardedAdapter != null) {
                                            defaultRewardedAdapter.load();
                                        } else {
                                            continue;
                                        }
                                        shown = true;
                                        break showing;
                                    }
                                } else if (nativeAd.isWithinCaps()) {
                                    if (nativeAd.isNearLimit() && i == size - 1) {
                                        pending = true;
                                    }
                                    nativeAd.load();
                                    shown = true;
                                    break showing;
                                }
                                if (i != size - 1) {
                                    continue;
                                }
                                if (defaultRewardedAdapter != null) {
                                    defaultRewardedAdapter.load();
                                    shown = true;
                                    pending = true;
                                    break showing;
                                }
                                pending = true;
                            }
                        } else if (defaultRewardedAdapter != null) {
                            defaultRewardedAdapter.load();
                            shown = true;
                        }
                    } else {
                        nativeAds.get(0).load();
                        shown = true;
                    }
                }
                if (!shown && defaultRewardedAdapter != null) {
                    defaultRewardedAdapter.load();
                }
                // nativePending is reset on every call that gets past the guards, and set again
                // with a full counter reset when this call ran out of capacity.
                this.nativePending = false;
                if (pending) {
                    this.nativePending = true;
                    if (nativeAds != null && nativeAds.size() > 0) {
                        for (app.ads.core.NativeAd nativeAd1 : nativeAds) {
                            nativeAd1.resetCounters();
                        }
                    }
                }
            } else {
                AdManager.getInstance().refreshAds();
            }
        }
    }

    /**
     * Takes the first adapter within caps, without checking AdsState or setting any pending flag.
     * Example with size 3 and none within caps: at index 2 all counters are reset and the first
     * FullScreenAdapter in the list is shown; if there is none, nothing is shown. A single entry
     * is shown directly, and an empty list goes to AdManager.setBannerPositionFor.
     */
    public void showFormatAd(android.app.Activity activity, int position) {
        if (formatAds == null || formatAds.size() <= 0) {
            AdManager.getInstance().setBannerPositionFor(activity, position);
            return;
        }
        int size = formatAds.size();
        if (size != 1) {

            app.ads.core.FullScreenAd fullScreenAd = null;

            for (int i2 = 0; i2 < size; i2++) {
                if (formatAds.get(i2) instanceof FullScreenAdapter) {
                    fullScreenAd = formatAds.get(i2);
                    break;
                }
            }

            for (int i2 = 0; i2 < size; i2++) {

                app.ads.core.FullScreenAd fullScreenAd1 = formatAds.get(i2);

                if (fullScreenAd1.isWithinCaps()) {
                    fullScreenAd1.show(activity, position);
                    return;
                }
                if (i2 == size - 1) {

                    for (app.ads.core.FullScreenAd fullScreenAd2 : formatAds) {
                        fullScreenAd2.resetCounters();
                    }

                    if (fullScreenAd != null) {
                        fullScreenAd.show(activity, position);
                    }
                }
            }
        } else {
            formatAds.get(0).show(activity, position);
        }
    }

    /**
     * AdManager is initialized with the same activity and container before this class prepares its
     * own banner view.
     */
    public void showBanner(android.app.Activity activity, android.view.ViewGroup viewGroup) {
        AdManager.getInstance().initialize(activity, viewGroup);
        prepareView(activity, viewGroup);
    }

    /**
     * Mirrors showInterstitial for the InterstitialAd2 list. DefaultNativeAdapter entries must
     * also pass canLoad(str), a NativeAdapter is the fallback, and the outcome is kept in
     * bannerPending. An empty list goes to AdManager.showWatchedAd.
     */
    public void showBannerAd(android.app.Activity activity, String str) {
        if (bannerAds == null || bannerAds.size() <= 0) {
            AdManager.getInstance().showWatchedAd(activity, str);
            return;
        }

        int size = bannerAds.size();

        NativeAdapter nativeAdapter = null;
        boolean shown = false;
        boolean pending = false;
        // Show the first available ad, falling back to the default adapter.
        showing:
        {
            if (size != 1) {
                for (int i = 0; i < size; i++) {
                    app.ads.core.InterstitialAd2 interstitialAd2 = bannerAds.get(i);
                    if (interstitialAd2 instanceof NativeAdapter) {
                        nativeAdapter = (NativeAdapter) interstitialAd2;
                        break;
                    }
                }
                if (AdsState.isActive()) {
                    for (int i = 0; i < size; i++) {
                        app.ads.core.InterstitialAd2 interstitialAd2 = bannerAds.get(i);
                        // Only DefaultNativeAdapter entries must pass canLoad(str); any other
                        // class needs only to be within its caps.
                        if (interstitialAd2 instanceof DefaultNativeAdapter) {
                            if (interstitialAd2.isWithinCaps()) {
                                if (interstitialAd2.canLoad(str)) {
                                    if (interstitialAd2.isNearLimit() && i == size - 1) {
                                        pending = true;
                                    }
                                    interstitialAd2.show(activity, str);
                                } else if (nativeAdapter != null) {
                                    nativeAdapter.show(activity, str);
                                } else {
                                    continue;
                                }
                                shown = true;
                                break showing;
                            }
                        } else if (interstitialAd2.isWithinCaps()) {
                            if (interstitialAd2.isNearLimit() && i == size - 1) {
                                pending = true;
                            }
                            interstitialAd2.show(activity, str);
                            shown = true;
                            break showing;
                        }
                        if (i != size - 1) {
                            continue;
                        }
                        if (nativeAdapter != null) {
                            nativeAdapter.show(activity, str);
                            shown = true;
                            pending = true;
                            break showing;
                        }
                        pending = true;
                    }
                } else if (nativeAdapter != null) {
                    nativeAdapter.show(activity, str);
                    shown = true;
                }
            } else {
                bannerAds.get(0).show(activity, str);
                shown = true;
            }
        }
        if (!shown && nativeAdapter != null) {
            nativeAdapter.show(activity, str);
        }
        // As in the other show methods, bannerPending is set only when this call exhausted the
        // list, and in that case every entry's counters are reset.
        this.bannerPending = false;
        if (pending) {
            this.bannerPending = true;
            if (bannerAds != null && bannerAds.size() > 0) {
                for (app.ads.core.InterstitialAd2 interstitialAd22 : bannerAds) {
                    interstitialAd22.resetCounters();
                }
            }
        }
    }

    /**
     * A non-empty array replaces the list for key str with one adapter per entry, while a null or
     * empty array keeps the current list. In both cases addAdType then adds a fallback if the list
     * is still empty, and when the device is connected every list's counters are cleared.
     */
    public void loadAdsFromJson(JSONArray adConfigs, String str) {
        if (adConfigs != null && adConfigs.length() > 0) {
            clearAds(str);
            for (int i = 0; i < adConfigs.length(); i++) {
                JSONObject adConfig = adConfigs.optJSONObject(i);
                try {
                    // Numbers are read as text and then truncated: 3.7 or "3.7" gives 3, a value
                    // like 1e10 saturates at Integer.MAX_VALUE, and a missing or unparsable value
                    // gives -1.
                    Object rawImpressions = adConfig.opt(StringDecoder.decode(new byte[]{}, ""));
                    int maxImpressions;
                    if (rawImpressions != null) {
                        try {
                            maxImpressions = (int) Double.parseDouble(rawImpressions.toString());
                        } catch (Exception e) {
                            maxImpressions = -1;
                        }
                    } else {
                        maxImpressions = -1;
                    }
                    Object rawCooldown = adConfig.opt(StringDecoder.decode(new byte[]{}, ""));
                    int cooldownSeconds;
                    if (rawCooldown != null) {
                        try {
                            cooldownSeconds = (int) Double.parseDouble(rawCooldown.toString());
                        } catch (Exception e) {
                            cooldownSeconds = -1;
                        }
                    } else {
                        cooldownSeconds = -1;
                    }
                    Object rawRewards = adConfig.opt(StringDecoder.decode(new byte[]{}, ""));
                    int maxRewards;
                    if (rawRewards != null) {
                        try {
                            maxRewards = (int) Double.parseDouble(rawRewards.toString());
                        } catch (Exception e) {
                            maxRewards = -1;
                        }
                    } else {
                        maxRewards = -1;
                    }
                    // A non-string value throws ClassCastException and lands in the catch, while a
                    // missing one leaves adName null and passes it on to the adapter.
                    String adName = (String) adConfig.opt(StringDecoder.decode(new byte[]{}, ""));
                    // A zero impression or cooldown limit is turned into -1, the same value used
                    // when the field is missing; maxRewards is not adjusted, so zero stays zero.
                    if (maxImpressions == 0) {
                        maxImpressions = -1;
                    }
                    if (cooldownSeconds == 0) {
                        cooldownSeconds = -1;
                    }
                    if (StringDecoder.decode(new byte[]{}, "").equals(str)) {

                        app.ads.core.FullScreenAd fullScreenAd = null;
                        // The adapter class is chosen by comparing adName to a fixed key; every
                        // other name gets the second class.
                        if (StringDecoder.decode(new byte[]{}, "").equals(adName)) {
                            fullScreenAd = new DefaultFullScreenAdapter(AdsContextHolder.getContext(), adName);
                        } else {
                            fullScreenAd = new FullScreenAdapter(AdsContextHolder.getContext(), adName);
                        }

                        fullScreenAd.setMaxImpressions(maxImpressions);
                        fullScreenAd.setCooldownSeconds(cooldownSeconds);
                        fullScreenAd.setPresenter(forwardListener);
                        formatAds.add(fullScreenAd);

                    } else if (StringDecoder.decode(new byte[]{}, "").equals(str)) {

                        InterstitialAd2 interstitialAd2 = null;
                        if (StringDecoder.decode(new byte[]{}, "").equals(adName)) {
                            interstitialAd2 = new DefaultNativeAdapter(AdsContextHolder.getContext(), adName);
                            // Only this branch's first adapter class receives maxRewards; the
                            // other class is left with its own value.
                            interstitialAd2.setMaxRewards(maxRewards);
                        } else {
                            interstitialAd2 = new NativeAdapter(AdsContextHolder.getContext(), adName);
                        }
                        interstitialAd2.setMaxImpressions(maxImpressions);
                        interstitialAd2.setCooldownSeconds(cooldownSeconds);
                        interstitialAd2.setListener(bannerListener);
                        bannerAds.add(interstitialAd2);

                    } else if (StringDecoder.decode(new byte[]{}, "").equals(str)) {

                        BannerAd bannerAd = null;
                        if (StringDecoder.decode(new byte[]{}, "").equals(adName)) {
                            bannerAd = new BannerAdapter(AdsContextHolder.getContext(), adName);
                            bannerAd.setMaxRewards(maxRewards);
                        } else {
                            bannerAd = new DefaultBannerAdapter(AdsContextHolder.getContext(), adName);
                        }
                        bannerAd.setMaxImpressions(maxImpressions);
                        bannerAd.setCooldownSeconds(cooldownSeconds);
                        bannerAd.setListener(interstitialListener);
                        interstitialAds.add(bannerAd);

                    } else if (StringDecoder.decode(new byte[]{}, "").equals(str)) {

                        NativeAd nativeAd = null;
                        if (StringDecoder.decode(new byte[]{}, "").equals(adName)) {
                            nativeAd = new RewardedAdapter(AdsContextHolder.getContext(), adName);
                            nativeAd.setMaxRewards(maxRewards);
                        } else {
                            nativeAd = new DefaultRewardedAdapter(AdsContextHolder.getContext(), adName);
                        }
                        nativeAd.setListener(nativeListener);
                        nativeAd.setMaxImpressions(maxImpressions);
                        nativeAd.setCooldownSeconds(cooldownSeconds);
                        nativeAds.add(nativeAd);
                    }
                    StringBuilder summary = new StringBuilder(StringDecoder.decode(new byte[]{}, "")).append(str).append(StringDecoder.decode(new byte[]{}, "")).append(adName).append(StringDecoder.decode(new byte[]{}, "")).append(maxImpressions).append(StringDecoder.decode(new byte[]{}, "")).append(cooldownSeconds);
                } catch (Exception e) {
                    // A failing entry, for example a non-object element where optJSONObject
                    // returns null, adds a fallback only if the list is still empty, and the loop
                    // goes on with the next entry.
                    addAdType(str);
                }
            }
        }

        addAdType(str);
        // Connectivity is checked again before each list, so a change between checks can clear
        // some lists and not others.
        if (isConnected() && formatAds != null && formatAds.size() > 0) {
            for (int i = 0; i < formatAds.size(); i++) {
                formatAds.get(i).clearCounters();
            }
        }

        if (isConnected() && bannerAds != null && bannerAds.size() > 0) {
            for (int i = 0; i < bannerAds.size(); i++) {
                bannerAds.get(i).clearCounters();
            }
        }

        if (isConnected() && interstitialAds != null && interstitialAds.size() > 0) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                interstitialAds.get(i).clearCounters();
            }
        }

        if (isConnected() && nativeAds != null && nativeAds.size() > 0) {
            for (int i = 0; i < nativeAds.size(); i++) {
                nativeAds.get(i).clearCounters();
            }
        }
    }

    public void setListener(BannerListener bannerListener) {
        listener = bannerListener;
    }

    /**
     * True only when AdsState is active, ads are enabled and the stored preference is 0, which
     * includes the case where it was never set.
     */
    public boolean canLoadBanner() {
        return AdsState.isActive() && enabled && AppUtils.getIntPref(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), 0) == 0;
    }
}
