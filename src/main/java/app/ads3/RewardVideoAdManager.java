/*
 * Manages one reward video slot on the Bigo Ads SDK. It keeps at most one loaded ad and forwards
 * load and display callbacks to an AdListener, logging some of them through EventLog. The flow is:
 * a constructor calls initialize, which either loads at once or waits for EventBus to call
 * onComplete. loadAd then passes a chain of guards and starts an asynchronous request, and the
 * load callbacks attach the interaction listener. The loading, showing and retryCount fields tie
 * these steps together. Callers are expected to check isReady before show, and to call destroy to
 * release the ad and drop pending callbacks.
 */
package app.ads3;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import events2.EventBus;
import events2.EventListener;
import codec.StringDecoder;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class RewardVideoAdManager implements EventListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set to true when a request starts. It is cleared by the load callbacks, by cancelTimeout, or
     * by the 8 second timeout. While it is true, loadAd returns at once, so only one request runs
     * at a time.
     */
    private boolean loading = false;
    /**
     * The loaded ad that is waiting to be shown. It is set in onAdLoaded and cleared on
     * impression, error, close and destroy. isReady and show depend only on whether it is null.
     */
    private RewardVideoAd rewardedAd;
    /**
     * This main-looper handler carries only the load timeout. Retries are posted on
     * AdsContextHolder's handler instead, so each must be removed from its own handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true either in initialize, when the SDK is already initialized, or in onComplete.
     * Until then, loadAd does nothing.
     */
    private boolean sdkReady = false;
    private boolean debuggable = false;
    /**
     * True from impression until close or display error. It stops loadAd from requesting a new ad
     * while one is on screen.
     */
    private boolean showing = false;

    private void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    private String placementId = null; //广告组ID
    private String slotId = null;      //广告位ID

    /**
     * Passes all ten arguments unchanged, in the same order, to EventLog.logAdEvent.
     */
    private void logEvent(String event_category, String event_action, String event_label, String ad_network_name, String ad_id, double revenue_micros, String state, String nativeadunitid, String adformat, String adplacement) {
        EventLog.logAdEvent(event_category,
                event_action,
                event_label,
                ad_network_name,
                ad_id,
                revenue_micros,
                state,
                nativeadunitid,
                adformat,
                adplacement);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application's flags.
     */
    private boolean isDebuggable(Context context) {
        return  (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void setSlotId(String slotId) {
        this.slotId = slotId;
    }
    /**
     * 判断设备是否联网
     *
     * @param context Context 对象
     * @return true 代表网络可用，false 代表网络不可用。
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        // Any exception in this lookup is caught and the method returns false, so a failure to
        // query connectivity counts as offline.
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork == null) {
                return false;
            }

            // The active network must exist and report itself available before any network is
            // examined.
            if (!activeNetwork.isAvailable()) {
                return false;
            }

            // On Lollipop and later, at least one non-VPN network must be CONNECTED, so a VPN on
            // its own is not treated as connectivity. Older versions accept any connected network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        if (networkInfo.getType() != ConnectivityManager.TYPE_VPN &&
                                networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                }
            } else {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
                if (networkInfo == null) {
                    return false;
                }
                for (NetworkInfo info : networkInfo) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts consecutive load failures with error code 1000. It is reset to 0 only by a successful
     * load.
     */
    private int retryCount = 0;
    private final int maxRetries = 3;
    /**
     * The timeout only clears loading so that later loadAd calls are not blocked. It does not
     * cancel the SDK request, whose callbacks can still arrive afterwards.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };
    /**
     * Clears loading and removes the pending timeout. Every load outcome calls it, so the timeout
     * never fires after a result has arrived.
     */
    private void cancelTimeout() {
        try {
            loading = false;
            handler.removeCallbacks(timeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enters loadAd, which goes through all of its guards again. A retry is skipped if, for
     * example, the network is down or an ad is showing.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };
    /**
     * Loads a reward video ad for the configured slot as an asynchronous operation.
     */
    public void loadAd() {
        // The guards run in this order: SDK ready, slot set, no request in progress, network up,
        // nothing showing. Each returns silently, and only when all pass is loading set.
        if (!sdkReady) {
            return;
        }
        if (TextUtils.isEmpty(slotId) || TextUtils.equals(slotId, StringDecoder.decode(new byte[]{}, "") )) {
            return;
        }
        if (loading) {
            return;
        }
        final Context context = AdsContextHolder.getContext();
        if (!isNetworkAvailable(context)) {
            return;
        }

        if (showing) {
            return;
        }
        loading = true;

        RewardVideoAdRequest request = new RewardVideoAdRequest.Builder()
                .withSlotId(slotId)
                .build();

        String msg = StringDecoder.decode(new byte[]{}, "") + slotId;

        // Each load gets its own listener. It writes the shared fields, so the outcome of a
        // request that was started earlier still updates the current state.
        final AdLoadListener<RewardVideoAd> adLoadListener = new AdLoadListener<RewardVideoAd>() {
            @Override
            public void onError(AdError error) {
                String msg = StringDecoder.decode(new byte[]{}, "") + error.getCode() + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                rewardedAd = null;
                cancelTimeout();
                if (listener != null) {
                    listener.onError(error);
                }
                // Only code 1000 is retried, after 2 seconds, while retryCount stays below
                // maxRetries. Failures one and two raise the count to 1 and 2 and are retried, but
                // the third makes it 3 and stops, giving three attempts in all.
                if (error.getCode() == 1000) {
                    retryCount ++;
                    if (retryCount < maxRetries) {
                        AdsContextHolder.getHandler().postDelayed(retryRunnable, 2 * 1000);
                    }
                }
            }

            @Override
            public void onAdLoaded(RewardVideoAd ad) {
                String msg = StringDecoder.decode(new byte[]{}, "") + slotId;
                cancelTimeout();
                rewardedAd = ad;
                // A successful load resets the retry budget, so the next run of 1000 errors again
                // gets three attempts.
                retryCount = 0;
                rewardedAd.setAdInteractionListener(new RewardAdInteractionListener() {

                    @Override
                    public void onAdRewarded() {
                        logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""),
                                slotId);
                        reportEvent(TAG, StringDecoder.decode(new byte[]{}, ""));
                        if (listener != null) {
                            listener.onAdRewarded();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        // The ad is dropped as soon as it is seen, so isReady returns false and a
                        // second show does nothing while it is on screen.
                        rewardedAd = null;
                        logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), slotId);
                        showing = true;
                        if (listener != null) {
                            listener.onAdImpression();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), slotId);
                        reportEvent(TAG, StringDecoder.decode(new byte[]{}, ""));
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdError(AdError error) {
                        cancelTimeout();
                        // A display error ends the showing state, so loadAd can request a
                        // replacement.
                        showing = false;
                        String msg = StringDecoder.decode(new byte[]{}, "") + error.getCode() + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                        rewardedAd = null;
                        if (listener != null) {
                            listener.onAdError(error);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        reportEvent(TAG, StringDecoder.decode(new byte[]{}, ""));
                    }

                    @Override
                    public void onAdClosed() {
                        logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""),
                                slotId);
                        reportEvent(TAG, StringDecoder.decode(new byte[]{}, ""));
                        // Closing ends the showing state and drops the ad. The next ad is not
                        // loaded here; it waits for a call to loadAd or isReady.
                        showing = false;
                        cancelTimeout();
                        rewardedAd = null;
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                });
                // The listener hears about the load only after the interaction listener is
                // attached, so it can call show right away.
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

        };
        RewardVideoAdLoader loader = new RewardVideoAdLoader.Builder()
                .withAdLoadListener(adLoadListener)
                .build();

        loader.loadAd(request);
        // The 8 second timeout is posted once the request has been handed to the loader.
        handler.postDelayed(timeoutRunnable, 8 * 1000);
    }


    @Override
    public void onEvent(int what, String msg) {
    }

    @Override
    public void onComplete() {
        // The SDK has become ready. Because autoLoad is not stored in this class, a load always
        // starts here.
        sdkReady = true;
        loadAd();
    }

    public void show() {
        if (rewardedAd != null) {
            rewardedAd.show();
        }
    }

    public boolean isReady() {
        // When no ad is held, this check starts a load as a side effect and still returns false.
        // Polling it therefore also drives loading.
        if (rewardedAd != null) {
            return true;
        }
        loadAd();
        return false;
    }

    private void reportEvent(String tag, String event) {

    }

    /**
     * Sets up the reward video ad.
     *
     * @param placementId unique identifier for this GroupId
     * @param slotId unique identifier for this SlotId
     * @param autoLoad whether an ad is loaded automatically
     */
    public void initialize(String placementId, String slotId, boolean autoLoad ) {
        // An empty or rejected placementId leaves the manager unconfigured, and sdkReady stays
        // false, so loadAd never runs.
        if (TextUtils.isEmpty(placementId) || TextUtils.equals(placementId, StringDecoder.decode(new byte[]{}, ""))) {

            String msg = StringDecoder.decode(new byte[]{}, "");
            return;
        }
        setPlacementId(placementId);
        setSlotId(slotId);
        // If the SDK is not yet initialized, the manager registers on EventBus under placementId
        // and waits for onComplete.
        if (!BigoAdSdk.isInitialized()) {
            EventBus.getInstance().register(placementId, this);
        } else {
            sdkReady = true;
            if (autoLoad) {
                loadAd();
            }
        }
    }

    /**
     * This constructor goes through setup, which never auto-loads when the SDK is already
     * initialized.
     */
    public RewardVideoAdManager(String placementId, String slotId) {
        setup(placementId, slotId);
    }

    public RewardVideoAdManager(String placementId, String slotId, boolean autoLoad) {
        initialize(placementId, slotId, autoLoad);
    }

    public void setup(String placementId, String slotId) {
        initialize(placementId, slotId, false);
    }

    /**
     * This listener receives both load and interaction events. Every call is guarded against null,
     * so having no listener is allowed.
     */
    private AdListener<RewardVideoAd> listener = null;
    public void setListener(AdListener<RewardVideoAd> listener) {
        this.listener = listener;
    }

    /** Releases the held ad and drops the pending load timeout and retry. */
    public void destroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        cancelTimeout();
        // The retry must be removed from AdsContextHolder's handler, because that is where onError
        // posted it.
        AdsContextHolder.getHandler().removeCallbacks(retryRunnable);
    }
}
