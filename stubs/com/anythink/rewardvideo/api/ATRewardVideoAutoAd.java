package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the AnyThink SDK (com.anythink, not served by any registry this
 * project reaches, and its ad server can't be reached): rewarded videos that
 * load by themselves. Each added placement is loaded on the main thread and
 * answered to the load listener; a shown video reports play start, then play
 * end, reward and closed, and the placement loads its next video. A readiness
 * check of a placement with no video and no load under way starts a load.
 * What the server would decide is set by a test or a run through the two
 * public fields below.
 */
public class ATRewardVideoAutoAd {

    /** When set, every load is answered with this error instead of a video. */
    public static AdError loadError;

    /** The eCPM a placement's videos carry; a placement without one gets 0. */
    public static final Map<String, Double> ecpms = new HashMap<>();

    private static ATRewardVideoAutoLoadListener loadListener;
    private static final Set<String> placements = new HashSet<>();
    private static final Set<String> loading = new HashSet<>();
    private static final Map<String, ATAdInfo> ready = new HashMap<>();

    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        loadListener = listener;
        if (placementIds != null) {
            addPlacementId(placementIds);
        }
    }

    public static void addPlacementId(String... placementIds) {
        for (String placementId : placementIds) {
            placements.add(placementId);
            load(placementId);
        }
    }

    public static boolean isAdReady(String placementId) {
        if (ready.containsKey(placementId)) {
            return true;
        }
        if (placements.contains(placementId)) {
            load(placementId);
        }
        return false;
    }

    public static ATAdStatusInfo checkAdStatus(String placementId) {
        return new ATAdStatusInfo(ready.get(placementId));
    }

    public static void show(Activity activity, String placementId, ATRewardVideoAutoEventListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        ATAdInfo adInfo = ready.remove(placementId);
        if (listener == null) {
            return;
        }
        if (adInfo == null) {
            handler.post(() -> listener.onRewardedVideoAdPlayFailed(
                    new AdError("-1", "no video of placement " + placementId + " is ready"),
                    new ATAdInfo(placementId, 0)));
            return;
        }
        handler.post(() -> {
            listener.onRewardedVideoAdPlayStart(adInfo);
            handler.post(() -> {
                listener.onRewardedVideoAdPlayEnd(adInfo);
                listener.onReward(adInfo);
                listener.onRewardedVideoAdClosed(adInfo);
                load(placementId);
            });
        });
    }

    private static void load(String placementId) {
        if (ready.containsKey(placementId) || !loading.add(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            loading.remove(placementId);
            AdError error = loadError;
            if (error != null) {
                if (loadListener != null) {
                    loadListener.onRewardVideoAutoLoadFail(placementId, error);
                }
                return;
            }
            Double ecpm = ecpms.get(placementId);
            ready.put(placementId, new ATAdInfo(placementId, ecpm == null ? 0 : ecpm));
            if (loadListener != null) {
                loadListener.onRewardVideoAutoLoaded(placementId);
            }
        });
    }
}
