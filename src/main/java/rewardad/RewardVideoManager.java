/*
 * Wraps the ad SDK's auto-loading rewarded video API for one placement id at a time. configure or
 * changePlacement store the id, load registers it with the SDK together with loadListener, and
 * show plays it with eventListener. The SDK's callbacks are forwarded to an optional
 * RewardVideoListener. Close, reward, click and play start are also recorded through EventLog with
 * the ad's network type and publisher revenue. Both callback objects read the placementId and
 * listener fields when they fire, so they see the values most recently set, not those current at
 * load time.
 */
package rewardad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import codec.StringDecoder;

public class RewardVideoManager {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Null until configure runs; load, show and isReady all pass this value to the SDK as it
     * stands.
     */
    private String placementId = null;
    /**
     * Optional; every callback checks it for null, so events that fire before setListener are not
     * forwarded, though they are still logged.
     */
    private RewardVideoListener listener = null;

    /**
     * With load true, registration with the SDK starts immediately; otherwise the caller must call
     * load later.
     */
    public RewardVideoManager(String placementId, boolean load) {
        configure(placementId, load);
    }


    private void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Passes all ten values to EventLog unchanged and in the same order; the callbacks decide
     * which ad field fills each slot.
     */
    private void logEvent(final String adSource, final String parentName, final String placementId, final String creativeId, final String impressionId, final double revenue, final String sspId, final String data, final String type, final String programmatic) {
        EventLog.logAdEvent(adSource, parentName, placementId, creativeId, impressionId, revenue, sspId, data, type, programmatic);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application's flags, so the debug-only branches run
     * only in debuggable builds.
     */
    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Initialises the auto-load API with the shared loadListener before adding the placement, so
     * load results for it reach loadListener; this runs again on every load call.
     */
    private void initPlacement(final String placementId) {
        ATRewardVideoAutoAd.init(AdsContextHolder.get(), null, loadListener);
        ATRewardVideoAutoAd.addPlacementId(placementId);
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Uses whatever placementId is current and does not check isReady first; that check is left to
     * the caller.
     */
    public void show(Activity activity) {
        ATRewardVideoAutoAd.show(activity, this.placementId, this.eventListener);
    }

    /**
     * Receives playback events for ads started by show and turns them into listener calls and
     * logged events.
     */
    final ATRewardVideoAutoEventListener eventListener = new ATRewardVideoAutoEventListener() {
        @Override
        public void onRewardedVideoAdClosed(ATAdInfo adInfo){
            if (isDebuggable(AdsContextHolder.get())) {
                String TAG = StringDecoder.decode(new byte[]{}, "");
                String msg = StringDecoder.decode(new byte[]{}, "") + adInfo.toString();
            }

           if (listener != null) {
                listener.onAdClosed();
            }

            // The lower-cased network type fills both the adSource and type slots, placementId
            // fills both the placementId and data slots, and the network's own placement id goes
            // in the last slot.
            logEvent(adInfo.getAdNetworkType().toLowerCase(), StringDecoder.decode(new byte[]{}, ""), placementId,
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    adInfo.getPublisherRevenue(), StringDecoder.decode(new byte[]{}, ""),
                    placementId,
                    adInfo.getAdNetworkType().toLowerCase(),
                    adInfo.getNetworkPlacementId());


        }

        @Override
        public void onReward(ATAdInfo adInfo) {
            if (isDebuggable(AdsContextHolder.get())) {
                String TAG = StringDecoder.decode(new byte[]{}, "");
                String msg = StringDecoder.decode(new byte[]{}, "") + adInfo.toString();
                // Of the playback callbacks, this is the only one that writes its debug message to
                // the log.
                Log.e(TAG, msg);
            }

           if (listener != null) {
                listener.onAdRewarded();
            }

            logEvent(adInfo.getAdNetworkType().toLowerCase(), StringDecoder.decode(new byte[]{}, ""), placementId,
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    adInfo.getPublisherRevenue(), StringDecoder.decode(new byte[]{}, ""), placementId, adInfo.getAdNetworkType().toLowerCase(),
                    adInfo.getNetworkPlacementId());

        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
            if (isDebuggable(AdsContextHolder.get())) {
                String TAG = StringDecoder.decode(new byte[]{}, "");
                String msg = StringDecoder.decode(new byte[]{}, "") + adInfo.toString();
            }
            if (listener != null) {
                listener.onAdClicked();
            }

            logEvent(adInfo.getAdNetworkType().toLowerCase(), StringDecoder.decode(new byte[]{}, ""),
                    placementId, StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    adInfo.getPublisherRevenue(), StringDecoder.decode(new byte[]{}, ""), placementId, adInfo.getAdNetworkType().toLowerCase(),
                    adInfo.getNetworkPlacementId());
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
            // The end of playback is neither forwarded to the listener nor logged.
            if (isDebuggable(AdsContextHolder.get())) {
                String TAG = StringDecoder.decode(new byte[]{}, "");
                String msg = StringDecoder.decode(new byte[]{}, "") + adInfo.toString();
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo) {
            if (isDebuggable(AdsContextHolder.get())) {
                String TAG = StringDecoder.decode(new byte[]{}, "");
                String msg = StringDecoder.decode(new byte[]{}, "") + adInfo.toString();
            }

            // A playback failure reaches the listener as onAdClosed, and no event is logged for
            // it.
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
            if (isDebuggable(AdsContextHolder.get())) {
                String TAG = StringDecoder.decode(new byte[]{}, "");
                String msg = StringDecoder.decode(new byte[]{}, "") + adInfo.toString();
            }

            // The start of playback is what the listener receives as an impression.
            if (listener != null) {
                listener.onAdImpression();
            }

            logEvent(adInfo.getAdNetworkType().toLowerCase(), StringDecoder.decode(new byte[]{}, ""),
                    placementId, StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    adInfo.getPublisherRevenue(), StringDecoder.decode(new byte[]{}, ""), placementId, adInfo.getAdNetworkType().toLowerCase(),
                    adInfo.getNetworkPlacementId());

        }
    };

    /**
     * Callback after loading content
     */
    public final ATRewardVideoAutoLoadListener loadListener = new ATRewardVideoAutoLoadListener() {
        @Override
        public void onRewardVideoAutoLoadFail(String placement, AdError error) {
            // A load failure is not forwarded to the listener; the SDK's error details only feed
            // the debug-only message.
            if (isDebuggable(AdsContextHolder.get())) {
                String TAG = StringDecoder.decode(new byte[]{}, "");
                String msg = StringDecoder.decode(new byte[]{}, "") + placement + StringDecoder.decode(new byte[]{}, "") + error.getFullErrorInfo();
            }
        }

        @Override
        public void onRewardVideoAutoLoaded(String placement) {
            // Queries status for the placement that the SDK reports, not for the placementId
            // field.
            ATAdStatusInfo statusInfo = ATRewardVideoAutoAd.checkAdStatus(placement);
            // Without a listener or a status object, a successful load is silently dropped.
            if (listener != null && statusInfo != null) {

                if (isDebuggable(AdsContextHolder.get())) {
                    String TAG = StringDecoder.decode(new byte[]{}, "");
                    String msg = StringDecoder.decode(new byte[]{}, "") + statusInfo.getATTopAdInfo().getEcpmPrecision() + StringDecoder.decode(new byte[]{}, "") + statusInfo.getATTopAdInfo().getEcpm();
                }
                // Hands the listener the top ad info from the status; the debug branch above reads
                // its eCPM and eCPM precision.
                listener.onAdLoaded(statusInfo.getATTopAdInfo());

            }
        }
    };

    /**
     * Only stores the new id; nothing is registered with the SDK until load is called.
     */
    public void changePlacement(String placementId) {
        configure(placementId, false);
    }

    public void configure(String placementId, boolean load) {
        setPlacementId(placementId);
        if (load) {
            load();
        }
    }

    /**
     * The SDK's readiness for the current placementId; a false result means show should not yet be
     * expected to play.
     */
    public boolean isReady() {
        return ATRewardVideoAutoAd.isAdReady(placementId);
    }

    /**
     * Loading goes through initPlacement, so every call re-initialises the API and re-adds the
     * current placement.
     */
    public void load() {
        initPlacement(placementId);
    }
}
