/*
 * Loads, caches and shows one rewarded video ad and one interstitial ad through the ad SDK, and
 * forwards their lifecycle events to a single AdListener and to EventLog. init must run first: it
 * stores the context and slot ids and starts the SDK, and only the SDK's init callback sets
 * initialized and starts the first loads. Each ad kind keeps a loading flag, a showing flag and a
 * cached ad, and a new load is skipped while either flag is set. Closing an ad or failing to show
 * it drops the cached ad and requests a new one at once, and the ready checks also start a load
 * when nothing is cached.
 */
package app.ads3;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.britelix.inmobi.common.log.EventLog;

import events2.EventBus;
import codec.StringDecoder;
import app.settings.AppSettings;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoAdManager {
    /**
     * Tag passed to trackEvent from the lifecycle callbacks, built once from StringDecoder when
     * the class loads.
     */
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static BigoAdManager instance = null;

    /**
     * Bound to the main looper, so both load timeouts run on the main thread whichever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Assigned in init before the appId check, so it is set even when init returns early.
     */
    private Context context;
    /**
     * One listener serves both ad kinds and may be null, so every forward checks it first.
     */
    private AdListener listener;

    //Rewarded
    private boolean rewardLoading = false;
    /**
     * Set only in the SDK init callback; both load methods return at once while it is false, so
     * load requests made before that callback are dropped, not queued.
     */
    private boolean initialized = false;
    /**
     * Taken from the application's debuggable flag in init; buildAdConfig reads the flag again
     * itself instead of using this field.
     */
    private boolean debuggable = false;
    /**
     * Set on impression and cleared on close or show error; while true, loadRewardVideo will not
     * start a new request.
     */
    private boolean rewardShowing = false;
    private String rewardSlotId = null;
    /**
     * Cached loaded rewarded ad; non-null is what isRewardVideoReady treats as ready.
     */
    private RewardVideoAd rewardVideoAd;
    /**
     * Posted 8000 ms after each rewarded request; if no load callback has removed it by then, it
     * clears rewardLoading so a later call can retry, leaving rewardVideoAd untouched.
     */
    private Runnable rewardTimeout = new Runnable() {
        public void run() {
            rewardLoading = false;
        }
    };

    //Interstitial
    private boolean interstitialLoading = false;
    private boolean interstitialShowing = false;
    private String interstitialSlotId = null;
    /**
     * Posted 8000 ms after each interstitial request; if no load callback removed it, it clears
     * interstitialLoading so the next load call is not blocked.
     */
    private Runnable interstitialTimeout = new Runnable() {
        public void run() {
            interstitialLoading = false;
        }
    };
    /**
     * Cached loaded interstitial; cleared on close, show error and load error.
     */
    private InterstitialAd interstitialAd;

    /**
     * Private so instances come only from getInstance.
     */
    private BigoAdManager() {
    }

    public static BigoAdManager getInstance() {
        if (instance == null) {
            instance = new BigoAdManager();
        }
        return instance;
    }

    /**
     * If appId is empty or equals a decoded constant, init stops before starting the SDK,
     * initialized stays false, and every later load and ready check just returns. The slot ids are
     * stored before SDK init so the loads started from onInitialized can use them.
     */
    public void init(Application context, String appId, String rewardSlotId, String interstitialSlotId) {
        this.context = context;
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        debuggable = isDebuggable(context);
        setRewardSlotId(rewardSlotId);
        setInterstitialSlotId(interstitialSlotId);

        // The callback must set initialized before requesting the ads, because both load methods
        // return at once while it is false.
        BigoAdSdk.initialize(this.context, buildAdConfig(appId), new BigoAdSdk.InitListener() {

            @Override
            public void onInitialized() {
                // Hands appId to EventBus.notifyAndClear before the first loads start.
                EventBus.getInstance().notifyAndClear(appId);
                initialized = true;
                loadRewardVideo();
                loadInterstitial();
            }

        });
    }

    /**
     * Replaces any earlier listener; since both ad kinds share it, onAdClosed alone does not tell
     * which kind closed.
     */
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    private void setInterstitialSlotId(String slotId) {
        interstitialSlotId = slotId;
    }

    /**
     * Reports ready only when an interstitial is cached; otherwise it starts a load and returns
     * false, so polling also retries. Example: a call after a failed load returns false and sends
     * a new request, and a call after that request's onAdLoaded returns true.
     */
    public boolean isInterstitialReady() {
        if (interstitialAd != null) {
            return true;
        } else {
            loadInterstitial();
            return false;
        }

    }

    /**
     * Does nothing when no ad is cached. The cached ad stays until onAdClosed or onAdError clears
     * it, so a second call before then calls show on the same ad.
     */
    public void showInterstitial() {
        if (interstitialAd != null)
            interstitialAd.show();
    }

    /**
     * Guards run in order: SDK initialized, slot id usable, no request in flight, network up, no
     * ad on screen. Each one returns without telling the listener.
     */
    private void loadInterstitial() {
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(interstitialSlotId) || TextUtils.equals(interstitialSlotId, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        if (interstitialLoading) {
            return;
        }

        if (!isNetworkAvailable(context)) {
            return;
        }
        if (interstitialShowing) {
            return;
        }
        // Set before the request so a reentrant call, such as from isInterstitialReady, cannot
        // start a second request; cleared by cancelInterstitialTimeout or by interstitialTimeout.
        interstitialLoading = true;

        // Build an InterstitialAdRequest.
        InterstitialAdRequest adRequest = new InterstitialAdRequest.Builder()
                .withSlotId(interstitialSlotId)
                .build();

        // Create an InterstitialAdLoader.
        InterstitialAdLoader loader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Load is successful.
                        StringDecoder.decode(new byte[]{}, "");
                        // Caching the ad and cancelling the timeout also clears
                        // interstitialLoading; unlike the rewarded path, a successful interstitial
                        // load is not forwarded to the listener.
                        interstitialAd = ad;
                        cancelInterstitialTimeout();

                        interstitialAd.setAdInteractionListener(new AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                // The slot id is logged in both the slot and ad-unit positions
                                // with value 0; the click then goes to the listener.
                                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interstitialSlotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), interstitialSlotId);
                                trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                if (listener != null) {
                                    listener.onAdClosed();
                                }
                                trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interstitialSlotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), interstitialSlotId);

                                // Ad is closed.
                                interstitialShowing = false;
                                // showing must be false before loadInterstitial runs, or its
                                // showing guard would return; dropping the cached ad first lets
                                // the new load replace it.
                                cancelInterstitialTimeout();
                                interstitialAd = null;
                                loadInterstitial();
                            }

                            @Override
                            public void onAdError(@NonNull AdError error) {
                                // A failed show resets state like a close, but the listener gets
                                // onAdError with the SDK error before the reload starts.
                                cancelInterstitialTimeout();
                                // Ad presentation has failed.
                                interstitialShowing = false;
                                String message = StringDecoder.decode(new byte[]{}, "") + error.getCode()
                                        + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                                interstitialAd = null;
                                if (listener != null) {
                                    listener.onAdError(error);
                                }
                                loadInterstitial();
                            }

                            // Marking showing here pauses interstitial loads until the ad closes
                            // or errors.
                            @Override
                            public void onAdImpression() {
                                // Ad is shown.
                                interstitialShowing = true;
                                trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interstitialSlotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), interstitialSlotId);
                                if (listener != null) {
                                    listener.onAdImpression();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                            }

                        });

                    }

                    @Override
                    public void onError(@NonNull AdError error) {
                        // Ad failed to load.
                        String message = StringDecoder.decode(new byte[]{}, "") + error.getCode()
                                + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                        // A load failure clears the cache and the loading flag but neither retries
                        // nor notifies the listener; the next attempt comes from a ready check or
                        // a later close.
                        interstitialAd = null;
                        cancelInterstitialTimeout();
                    }
                })
                .build();
        // After loadAd returns, the timeout is posted for 8000 ms; it only resets the flag and
        // does not cancel the request.
        loader.loadAd(adRequest);

        // Reset the loading flag if the SDK never calls back.
        handler.postDelayed(interstitialTimeout, 8000);
    }

    /**
     * removeCallbacks has no effect when the runnable is not pending, so every callback calls this
     * without checking first.
     */
    private void cancelInterstitialTimeout() {
        try {
            interstitialLoading = false;
            handler.removeCallbacks(interstitialTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRewardSlotId(String slotId) {
        rewardSlotId = slotId;
    }

    /**
     * Does nothing when no rewarded ad is cached; the same ad stays cached until close or show
     * error.
     */
    public void showRewardVideo() {
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }

    /**
     * Same pattern as isInterstitialReady: true only when an ad is cached, otherwise it starts a
     * load and returns false.
     */
    public boolean isRewardVideoReady() {
        if (rewardVideoAd != null) {
            return true;
        } else {
            loadRewardVideo();
            return false;
        }
    }

    /**
     * Masks the application flags with FLAG_DEBUGGABLE; any nonzero result means the app is built
     * debuggable.
     */
    private boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * A non-empty channel id from AppSettings is added as an SDK extra under a decoded key;
     * otherwise the config has only the app id and the debug flag.
     */
    private AdConfig buildAdConfig(String appId) {
        String channelId = AppSettings.getInstance().getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            return new AdConfig.Builder()
                    .setAppId(appId)
                    .setDebug(isDebuggable(context))
                    .build();
        }
        return new AdConfig.Builder()
                .setAppId(appId)
                .setDebug(isDebuggable(context))
                .addExtra(StringDecoder.decode(new byte[]{}, ""), channelId)
                .build();
    }

    private void trackEvent(String tag, String event) {
    }


    /**
     * Same guard order and flag rules as loadInterstitial, applied to the rewarded slot and its
     * flags.
     */
    private void loadRewardVideo() {
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(rewardSlotId) || TextUtils.equals(rewardSlotId, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        if (rewardLoading) {
            return;
        }

        if (!isNetworkAvailable(context)) {
            return;
        }
        if (rewardShowing) {
            return;
        }
        rewardLoading = true;

        // Build a RewardVideoAdRequest.
        RewardVideoAdRequest adRequest = new RewardVideoAdRequest.Builder()
                .withSlotId(rewardSlotId)
                .build();

        // Create a RewardVideoAdLoader.
        RewardVideoAdLoader loader = new RewardVideoAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                    @Override
                    public void onAdLoaded(RewardVideoAd ad) {
                        // Load is successful.
                        StringDecoder.decode(new byte[]{}, "");
                        // Cancelling the timeout first clears rewardLoading before the ad is
                        // cached; both steps run in the same callback, so no load can start in
                        // between.
                        cancelRewardTimeout();

                        rewardVideoAd = ad;
                        rewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {

                            @Override
                            public void onAdClicked() {
                                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardSlotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), rewardSlotId);
                                trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));

                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                // The close is logged before the state reset; listener.onAdClosed
                                // runs before the cached ad is dropped and a replacement load
                                // starts.
                                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardSlotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), rewardSlotId);
                                trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));

                                rewardShowing = false;
                                if (listener != null) {
                                    listener.onAdClosed();
                                }

                                cancelRewardTimeout();
                                rewardVideoAd = null;
                                loadRewardVideo();

                            }

                            @Override
                            public void onAdError(AdError error) {
                                // A failed show clears the timeout and showing flag, drops the ad,
                                // tells the listener, then requests a new ad.
                                cancelRewardTimeout();
                                rewardShowing = false;
                                String message = StringDecoder.decode(new byte[]{}, "") + error.getCode()
                                        + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                                rewardVideoAd = null;
                                if (listener != null) {
                                    listener.onAdError(error);
                                }
                                loadRewardVideo();
                            }

                            // Logged first, then showing is set, which pauses rewarded loads until
                            // close or error.
                            @Override
                            public void onAdImpression() {
                                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardSlotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), rewardSlotId);
                                rewardShowing = true;
                                if (listener != null) {
                                    listener.onAdImpression();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                            }

                            // The only place a reward reaches the listener; it is also logged with
                            // the slot id.
                            @Override
                            public void onAdRewarded() {
                                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), rewardSlotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), rewardSlotId);
                                trackEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                                if (listener != null) {
                                    listener.onAdRewarded();
                                }
                            }

                        });
                        // The rewarded path forwards load success with the ad, and only after its
                        // interaction listener is attached.
                        if (listener != null) {
                            listener.onAdLoaded(ad);
                        }
                    }

                    // Unlike the interstitial path, a rewarded load failure is forwarded to the
                    // listener through onError.
                    @Override
                    public void onError(AdError error) {
                        // Ad failed to load.
                        String message = StringDecoder.decode(new byte[]{}, "") + error.getCode()
                                + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                        rewardVideoAd = null;
                        cancelRewardTimeout();
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                })
                .build();
        // Same 8000 ms timeout as the interstitial path; it clears rewardLoading only if no load
        // callback has already removed it.
        loader.loadAd(adRequest);

        // Reset the loading flag if the SDK never calls back.
        handler.postDelayed(rewardTimeout, 8000);
    }

    /**
     * Called from each rewarded callback; it clears the loading flag and removes any pending
     * timeout.
     */
    private void cancelRewardTimeout() {
        try {
            rewardLoading = false;
            handler.removeCallbacks(rewardTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the active network exists and is available and then, on API 21 and
     * later, some non-VPN network is CONNECTED, or on older versions any network reports
     * connected. Example: with only a VPN connected, the loop finds no match and falls through to
     * false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (connectivity == null) {
                return false;
            } else {
                NetworkInfo activeNetwork = connectivity
                        .getActiveNetworkInfo();
                // 然后判断当前手机是否有可用的网络
                if (activeNetwork == null) {
                    return false;
                } else {
                    if (activeNetwork.isAvailable() == false) {
                        return false;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Checks every network, not only the active one; entries whose NetworkInfo
                        // is null are skipped.
                        Network[] nets = connectivity.getAllNetworks();
                        for (Network net : nets) {
                            NetworkInfo netInfo = connectivity
                                    .getNetworkInfo(net);
                            if (netInfo == null) {
                                continue;
                            }
                            if (netInfo != null
                                    && netInfo.getType() != ConnectivityManager.TYPE_VPN
                                    && netInfo.getState().equals(
                                    NetworkInfo.State.CONNECTED)) {
                                return true;
                            }
                        }
                    } else {
                        // Pre-21 branch, using the older per-type network list; a null list counts
                        // as offline.
                        NetworkInfo[] info = connectivity.getAllNetworkInfo();
                        if (info == null) {
                            return false;
                        }
                        for (NetworkInfo anInfo : info) {
                            if (anInfo.isConnected()) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after an exception or when the API 21 loop finds no qualifying network.
        return false;
    }

    /**
     * Passes all ten arguments to EventLog.logAdEvent unchanged; the callbacks always send value 0
     * and the slot id as both slotId and adUnitId.
     */
    private void logEvent(String event, String category, String slotId, String label, String network, double value, String extra1, String extra2, String source, String adUnitId) {
        EventLog.logAdEvent(event, category, slotId, label, network, value, extra1, extra2, source, adUnitId);
    }
}
