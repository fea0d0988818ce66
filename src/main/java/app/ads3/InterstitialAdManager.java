/*
 * Loads and shows one interstitial ad at a time for a single slot through the ads SDK, logs
 * clicks, closes and impressions, and forwards SDK callbacks to an optional AdListener. Both
 * constructors go through initAndLoad. If the SDK is not yet initialized, the manager registers on
 * the EventBus under the app id and waits for onComplete to mark the SDK ready and start a load.
 * loadAd checks sdkReady, the slot id, the loading flag, the network and the shown flag before it
 * sends a request, and show() displays whatever ad the load callback stored. The loading flag is
 * cleared by the load callbacks or by a timeout posted 8 seconds after each request, and load
 * errors with code 1000 are retried after 2 seconds.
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

import androidx.annotation.NonNull;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import events2.EventBus;
import events2.EventListener;

import codec.StringDecoder;


import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class InterstitialAdManager implements EventListener {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * The loaded ad waiting to be shown. It is set on a successful load and cleared on impression,
     * interaction error or load error, so a non-null value means show() has something to display.
     */
    private InterstitialAd ad;
    private AdListener<InterstitialAd> listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a request is in flight, so overlapping loadAd calls return early. It is cleared
     * by cancelLoadTimeout or by resetLoadingTask.
     */
    private boolean loading = false;
    /**
     * loadAd does nothing until this is set, either in initAndLoad when the SDK is already
     * initialized or in onComplete.
     */
    private boolean sdkReady = false;
    private boolean dismissed = false;
    /**
     * True from an impression until the ad closes or reports an interaction error; while it is
     * set, loadAd will not request a replacement.
     */
    private boolean shown = false;
    private String appId = null;
    private String slotId = null;
    /**
     * Timeout posted 8000 ms after each request, so a request that never calls back cannot leave
     * loading stuck at true.
     */
    private Runnable resetLoadingTask = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };
    /**
     * Re-enters loadAd, which checks every guard again, so a retry can be skipped (for example,
     * offline or already loading).
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };
    /**
     * Counts code-1000 load errors and is reset only by a successful load, so after three such
     * failures no further retries happen until a load succeeds.
     */
    private int retryCount = 0;
    private final int maxRetries = 3;

    /**
     * With loadNow false, an already initialized SDK only marks the manager ready. If the SDK
     * initializes later, onComplete still loads.
     */
    public InterstitialAdManager(String appId, String slotId) {
        init(appId, slotId);
    }

    public InterstitialAdManager(String appId, String slotId, boolean loadNow) {
        initAndLoad(appId, slotId, loadNow);
    }

    private void clearLoadingState() {
        try {
            this.loading = false;
            this.mainHandler.removeCallbacks(this.resetLoadingTask);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // No-op.
    private void trackEvent(String tag, String event) {
    }

    /**
     * Removes every pending post of resetLoadingTask, so a timeout left over from an earlier
     * request cannot clear the flag during a later one.
     */
    private void cancelLoadTimeout() {
        try {
            this.loading = false;
            this.mainHandler.removeCallbacks(this.resetLoadingTask);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Passes straight through to EventLog.logAdEvent. The callers here pass revenue 0.0 and the
     * slot id as both the placement and the ad unit id.
     */
    private void reportEvent(String eventName, String eventType, String placementId, String networkName, String adFormat, double revenue, String currency, String precision, String adUnitType, String adUnitId) {
        EventLog.logAdEvent(eventName, eventType, placementId, networkName, adFormat, revenue, currency, precision, adUnitType, adUnitId);
    }

    private void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Requires an active network that reports itself available. On API 21 and later it also needs
     * some network that is CONNECTED and not a VPN, so a device with only a VPN connected returns
     * false. Older APIs accept any connected network, and any exception yields false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            // If no ConnectivityManager comes back, the device is treated as offline.
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (connectivityManager == null)
                return false;
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable())
                return false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivityManager.getAllNetworks();
                int j = networks.length;
                for (int i = 0; i < j; i++) {
                    networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                        return true;
                }
            } else {
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos == null)
                    return false;
                int j = networkInfos.length;
                for (int i = 0; i < j; i++) {
                    if (networkInfos[i].isConnected())
                        return true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Has a side effect: when no ad is held it starts a load (subject to loadAd's guards) and
     * returns false, so polling this keeps a load attempt going.
     */
    public boolean isAdReady() {
        if (this.ad != null)
            return true;
        loadAd();
        return false;
    }

    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void loadAd() {
        if (!this.sdkReady)
            return;
        // The slot id must be non-empty and must differ from the decoder's constant; otherwise
        // nothing is requested.
        if (!TextUtils.isEmpty(this.slotId) && !TextUtils.equals(this.slotId, StringDecoder.decode(new byte[]{}, ""))) {
            if (this.loading)
                return;
            if (!isNetworkAvailable(AdsContextHolder.getContext()))
                return;
            if (this.shown)
                return;
            // Set before the request so that calls made while it is in flight, including from
            // callbacks, return early.
            this.loading = true;
            InterstitialAdRequest interstitialAdRequest = (new InterstitialAdRequest.Builder()).withSlotId(this.slotId).build();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            stringBuilder.append(this.slotId);
            stringBuilder.toString();
            InterstitialAdLoader interstitialAdLoader = (new InterstitialAdLoader.Builder()).withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                    StringDecoder.decode(new byte[]{}, "");
                    // A success resets the retry budget, so later code-1000 failures get their
                    // retries again.
                    retryCount = 0;
                    ad = loadedAd;
                    cancelLoadTimeout();
                    // Attached to each newly loaded ad, so show and interaction events for that ad
                    // reach this manager.
                    ad.setAdInteractionListener(new AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0d, "", "", StringDecoder.decode(new byte[]{}, ""), slotId);
                            trackEvent(TAG, StringDecoder.decode(new byte[]{}, ""));
                            if (listener != null)
                                listener.onAdClicked();
                        }
                        
                        @Override
                        public void onAdClosed() {
                            trackEvent(TAG, StringDecoder.decode(new byte[]{}, ""));
                            reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0d, "", "", StringDecoder.decode(new byte[]{}, ""), slotId);
                            // Clearing shown lets loadAd run again, but nothing reloads here; the
                            // next loadAd or isAdReady call fetches a new ad.
                            shown = false;
                            cancelLoadTimeout();
                            if (listener != null)
                                listener.onAdClosed();
                        }
                        
                        @Override
                        public void onAdError(@NonNull AdError error) {
                            // Drops the ad and the shown flag, so the next loadAd can fetch a
                            // replacement.
                            cancelLoadTimeout();
                            shown = false;
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
                            stringBuilder.append(error.getCode());
                            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
                            stringBuilder.append(error.getMessage());
                            stringBuilder.toString();
                            ad = null;
                            if (listener != null)
                                listener.onAdError(error);
                        }
                        
                        @Override
                        public void onAdImpression() {
                            // Clearing ad stops show() from displaying the same ad twice, and
                            // shown blocks loads until the ad closes or errors.
                            ad = null;
                            shown = true;
                            trackEvent(TAG, StringDecoder.decode(new byte[]{}, ""));
                            reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0d, "", "", StringDecoder.decode(new byte[]{}, ""), slotId);
                            if (listener != null)
                                listener.onAdImpression();
                        }
                        
                        @Override
                        public void onAdOpened() {
                            trackEvent(TAG, StringDecoder.decode(new byte[]{}, ""));
                        }
                    });
                    // The listener is told only after the interaction listener is in place, so a
                    // show() it triggers is already tracked.
                    if (listener != null)
                        listener.onAdLoaded(loadedAd);
                }
                
                @Override
                public void onError(@NonNull AdError error) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
                    stringBuilder.append(error.getCode());
                    stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
                    stringBuilder.append(error.getMessage());
                    stringBuilder.toString();
                    ad = null;
                    cancelLoadTimeout();
                    // Error code 1000 is retried a limited number of times.
                    if (error.getCode() == 1000) {
                        // Trace: the first failure makes the count 1 and posts a retry, the second
                        // makes it 2 and posts one, and the third makes it 3 and stops, so there
                        // are at most two retries.
                        retryCount++;
                        if (retryCount < maxRetries) {
                            // Posted on the shared handler from AdsContextHolder, not on
                            // mainHandler, and never removed by this class.
                            AdsContextHolder.getHandler().postDelayed(retryTask, 2000L);
                        }
                    }
                    // The listener hears every load error, whether or not a retry was scheduled.
                    if (listener != null)
                        listener.onError(error);
                }
            }).build();
            interstitialAdLoader.loadAd(interstitialAdRequest);
            // Posted after the request is sent; if a callback runs before this line, the timeout
            // still fires later but only sets loading to false again.
            this.mainHandler.postDelayed(this.resetLoadingTask, 8000L);
        }
    }

    @Override
    public void onComplete() {
        this.sdkReady = true;
        loadAd();
    }

    @Override
    public void onEvent(int code, String message) {
    }

    /**
     * Callbacks read this field when they fire, so it can be set or replaced at any time; null
     * means nothing is forwarded.
     */
    public void setListener(AdListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    public void init(String appId, String slotId) {
        initAndLoad(appId, slotId, false);
    }

    public void initAndLoad(String appId, String slotId, boolean loadNow) {
        // An empty app id, or one equal to the decoder's constant, stores nothing and leaves
        // sdkReady false, so loadAd never acts. The slot id is checked only later, in loadAd.
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        setAppId(appId);
        setSlotId(slotId);
        if (!BigoAdSdk.isInitialized()) {
            // Waits for the SDK; onComplete then sets sdkReady and loads.
            EventBus.getInstance().register(appId, this);
            return;
        }
        this.sdkReady = true;
        if (loadNow)
            loadAd();
    }

    /**
     * Does nothing when no ad is loaded. The ad stays stored until its impression or error
     * callback clears it.
     */
    public void show() {
        if (this.ad != null)
            this.ad.show();
    }
}
