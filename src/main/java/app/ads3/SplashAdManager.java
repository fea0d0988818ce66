/*
 * Manages one splash ad slot on the Bigo Ads SDK. A constructor calls initialize, which stores the
 * slot and autoLoad flag, then either loads at once or waits for EventBus to call onComplete.
 * loadAd passes its guards and starts an asynchronous request. The load result goes to
 * loadListener, while display events from the ad go to interactionListener. The loading and
 * showing fields gate new requests. When autoLoad is set, closing, finishing or skipping an ad
 * starts the next load; a display error always does.
 */
package app.ads3;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.britelix.inmobi.common.log.EventLog;

import events2.EventBus;
import events2.EventListener;
import codec.StringDecoder;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class SplashAdManager implements EventListener {



    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set when a request starts and cleared by the load callbacks or onAdClosed. There is no
     * timeout in this class, so a request must report back before another can start.
     */
    private boolean loading = false;
    /**
     * The loaded ad that is not yet shown. It is cleared at impression and on load error, so
     * isReady is false while an ad is on screen.
     */
    private SplashAd splashAd;
    /**
     * Receives only the load outcome: onError or onAdLoaded.
     */
    private AdLoadListener<SplashAd> loadListener;
    /**
     * Receives display events, each forwarded before this class reloads or logs.
     */
    private SplashAdInteractionListener interactionListener;
    private boolean sdkReady = false;
    private boolean debuggable = false;
    private boolean showing = false;

    private void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    private String slotId = null;      //广告位ID
    private String placementId = null; //广告组ID

    /**
     * Kept in a field so that onComplete and the end-of-ad callbacks know whether to load the next
     * ad.
     */
    private boolean autoLoad = false;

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

    private void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void onAdEvent(String event, String msg) {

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
        // Any exception while checking connectivity is caught and the method returns false.
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork == null) {
                return false;
            }

            if (!activeNetwork.isAvailable()) {
                return false;
            }

            // On Lollipop and later, a CONNECTED non-VPN network is required. Older versions
            // accept any connected network.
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
     * Loads a splash ad for the configured slot as an asynchronous operation.
     */
    public void loadAd() {
        // The guards run in this order: SDK ready, slot set, no request in progress, network up,
        // nothing showing. Each one returns silently.
        if (!sdkReady) {
            return;
        }
        if (TextUtils.isEmpty(slotId) || TextUtils.equals(slotId, StringDecoder.decode(new byte[]{}, ""))) {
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
        SplashAdRequest request = new SplashAdRequest.Builder()
                .withSlotId(slotId)
                .build();

        // Each load creates its own listener. It writes the shared fields, so the latest callback
        // to arrive determines the state.
        final AdLoadListener<SplashAd> listener = new AdLoadListener<SplashAd>() {

            @Override
            public void onError(@NonNull AdError error) {

                String msg = StringDecoder.decode(new byte[]{}, "") + error.getCode() + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                // A failed load clears loading and showing, but no retry is scheduled. The next
                // load needs a call to loadAd or isReady, or an onComplete with autoLoad.
                showing = false;
                loading = false;
                splashAd = null;
                if (loadListener != null) {
                    loadListener.onError(error);
                }
            }

            @Override
            public void onAdLoaded(@NonNull SplashAd ad) {
                // Clearing loading here is what lets a later loadAd call proceed.
                loading = false;
                splashAd = ad;
                splashAd.setAdInteractionListener(new SplashAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (interactionListener != null) {
                            interactionListener.onAdClicked();
                        }
                        logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""),
                                slotId);
                    }

                    @Override
                    public void onAdClosed() {
                        // Called when the ad is closed.
                        showing = false;
                        loading = false;
                        if (interactionListener != null) {
                            interactionListener.onAdClosed();
                        }
                        // When autoLoad is set, the next ad is requested as soon as this one
                        // closes, so a splash is ready the next time it is needed.
                        if (autoLoad) {
                            loadAd();
                        }
                    }

                    @Override
                    public void onAdError(@NonNull AdError error) {
                        String msg = StringDecoder.decode(new byte[]{}, "") + error.getCode() + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                        showing = false;
                        if (interactionListener != null) {
                            interactionListener.onAdError(error);
                        }
                        // showing was cleared just above. Without that, this reload would be
                        // blocked by the showing guard.
                        loadAd();
                    }

                    @Override
                    public void onAdFinished() {
                        // Called when the ad's playback is finished.
                        showing = false;
                        if (interactionListener != null) {
                            interactionListener.onAdFinished();
                        }
                        if (autoLoad) {
                            loadAd();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        // The ad is dropped at impression, so show cannot run it twice. showing
                        // then blocks loads until the ad is finished, skipped, closed or fails.
                        splashAd = null;
                        showing = true;
                        if (interactionListener != null) {
                            interactionListener.onAdImpression();
                        }
                        logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "", StringDecoder.decode(new byte[]{}, ""), slotId);
                    }

                    @Override
                    public void onAdOpened() {
                        // Called when the ad display
                        if (interactionListener != null) {
                            interactionListener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdSkipped() {
                        // Called when the ad is skipped by the user.
                        showing = false;
                        if (interactionListener != null) {
                            interactionListener.onAdSkipped();
                        }
                        if (autoLoad) {
                            loadAd();
                        }
                    }
                });
                if (loadListener != null) {
                    loadListener.onAdLoaded(ad);
                }
            }
        };
        SplashAdLoader loader = new SplashAdLoader.Builder()
                .withAdLoadListener(listener)
                .build();

        loader.loadAd(request);
    }

    @Override
    public void onEvent(int what, String msg) {
    }

    @Override
    public void onComplete() {
        // Unlike the reward manager, this class loads here only when autoLoad was set.
        sdkReady = true;
        if (autoLoad) {
            loadAd();
        }
    }

    public boolean isReady() {
        // When no ad is held, this check starts a load and still returns false.
        if (splashAd != null) {
            return true;
        }
        loadAd();
        return false;
    }

    /**
     * Sets up the splash ad.
     *
     * @param placementId unique identifier for this GroupId
     * @param slotId unique identifier for this SlotId
     * @param autoLoad whether an ad is loaded automatically
     */
    public void initialize(String placementId, String slotId, boolean autoLoad) {
        if (TextUtils.isEmpty(placementId) || TextUtils.equals(placementId, StringDecoder.decode(new byte[]{}, ""))) {
            String msg = StringDecoder.decode(new byte[]{}, "");
            return;
        }
        // debuggable is computed only after placementId has been validated.
        debuggable = isDebuggable(AdsContextHolder.getContext());
        setPlacementId(placementId);
        setSlotId(slotId);
        setAutoLoad(autoLoad);

        // If the SDK is not yet initialized, the manager registers on EventBus under placementId
        // and waits for onComplete to set sdkReady.
        if (!BigoAdSdk.isInitialized()) {
            EventBus.getInstance().register(placementId, this);
        } else {
            sdkReady = true;
            if (autoLoad) {
                loadAd();
            }
        }
    }

    public SplashAdManager(String placementId, String slotId) {
        initialize(placementId, slotId, false);
    }

    public SplashAdManager(String placementId, String slotId, boolean autoLoad) {
        initialize(placementId, slotId, autoLoad);
    }

    public void setAdLoadListener(AdLoadListener<SplashAd> listener) {
        loadListener = listener;
    }

    public void setInteractionListener(SplashAdInteractionListener listener) {
        this.interactionListener = listener;
    }
    /**
     * Does nothing until an ad has loaded, or after that ad has reached its impression.
     */
    public void show() {
        if (splashAd != null) {
            splashAd.show();
        }
    }
}
