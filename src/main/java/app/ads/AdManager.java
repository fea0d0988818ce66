/*
 * Keeps one shared ad manager that builds an ad candidate from a property map, records the
 * candidates that finish loading, and shows the highest-priced one on request. loadConfig clears
 * all three collections and queues one NetworkAd wired to two listeners: loadCallback stores each
 * successful load by key and rebuilds the price-ordered readyAds list, and eventForwarder passes
 * load, failure and close events to the listener given through setListener. showNext shows the
 * head of readyAds, then removes it from both the list and the map so they stay in step. Nothing
 * is queued or ready until loadConfig has run with a usable configuration.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.mediation.AdCandidate;
import app.ads.mediation.AdLoadCallback;

import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;

import codec.StringDecoder;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import app.ads.network.NetworkAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton holding the ad queue, the loaded ads and the ready ordering; get it through
 * getInstance, since the constructor is private.
 */
public class AdManager {
    // 单例模式
    private static AdManager instance;

    // -------------------------------- 内部使用的常量定义--------------------------------------
    // 日志标记
    private final String tag = StringDecoder.decode(new byte[]{}, "");

    // -------------------------------- 参数定义--------------------------------------

    private String appKey = null;  // 配置中读取的应用Key
    /**
     * Like appKey, an empty or missing value makes loadConfig return before any ad is created,
     * which leaves the queue empty.
     */
    private String placementId = null; // 配置中读取的广告位ID
    /**
     * Filled only by loadConfig and emptied only by its clear, so entries stay here after they
     * load; hasPendingAds and isAnyAvailable read it.
     */
    private List<AdCandidate> pendingAds = null; // 等待加载的广告队列
    /**
     * Keyed by AdCandidate.getKey(), so a second load with the same key replaces the earlier entry
     * instead of adding one; its values are what sortReadyAds copies into readyAds.
     */
    private Map<String, AdCandidate> adsByKey = null; // 按键保存已加载成功的广告
    /**
     * Highest price first whenever sortReadyAds rebuilds it; showNext and getMaxScore read index 0
     * as the best ad.
     */
    private List<AdCandidate> readyAds = null; // 已准备好的广告列表

    /**
     * Null until setListener is called; eventForwarder checks it before each call, so events
     * raised earlier are not passed on.
     */
    private AdLoadListener2 listener; // 向外部广播加载情况的监听器

    // -------------------------------- 方法定义--------------------------------------

    /**
     * 防止外部创建
     */
    private AdManager() {
        // The collections are created once here and are only cleared afterwards, never reassigned,
        // so they stay non-null for the life of the instance.
        pendingAds = new ArrayList<AdCandidate>();
        adsByKey = new HashMap<String, AdCandidate>();
        readyAds = new ArrayList<AdCandidate>();
    }

    /**
     * 获取单例
     * @return 广告管理器实例
     */
    public static AdManager getInstance() {
        // Built on the first call and returned on every later one; nothing in this class ever
        // resets instance.
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    // 将广告事件转发给外部监听器，失败时通知对应的广告
    private final AdLoadListener2 eventForwarder = new AdLoadListener2() {
        @Override
        public void onLoaded(Ad ad) {
            if (null != listener) {
                listener.onLoaded(ad);
            }
        }

        @Override
        public void onFailed(Ad ad) {
            if (null != listener) {
                listener.onFailed(ad);
            }

            // The outside listener hears of the failure first, and only then does an AdCandidate
            // get handleFailure; other Ad types are only forwarded.
            if (ad instanceof AdCandidate) {
                ((AdCandidate) ad).handleFailure();
            }
        }

        @Override
        public void onClosed(Ad ad) {
            if (null != listener) {
                listener.onClosed(ad);
            }
        }
    };

    /**
     * Maps a key, compared case-insensitively, to a canonical name in two steps: a switch on the
     * lowercased key's hashCode picks a case and equals confirms it, giving a group index, then a
     * second switch turns that index into the returned name. A key that matches no case is logged
     * and returned unchanged, in its original case. A null key throws NullPointerException at
     * toLowerCase.
     */
    private String normalizeKey(String key) {
        String lowerKey = key.toLowerCase();
        // 先按哈希值定位，再比较字符串，得到对应的分组序号
        int keyIndex = -1;
        // Different strings can share a hashCode, so the equals check is what makes a match; a
        // hash hit with a different string leaves keyIndex at -1 and falls to the default below.
        switch (lowerKey.hashCode()) {
            case -2103662841:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 7;
                }
                break;
            case -1989488427:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 26;
                }
                break;
            case -1659232909:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 3;
                }
                break;
            case -1548324836:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 32;
                }
                break;
            case -1249910051:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 0;
                }
                break;
            case -1202339906:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 11;
                }
                break;
            case -1183962098:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 12;
                }
                break;
            case -995541405:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 20;
                }
                break;
            case -927389981:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 13;
                }
                break;
            case -925140789:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 34;
                }
                break;
            case -898964491:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 21;
                }
                break;
            case -880962223:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 23;
                }
                break;
            case -851629775:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 31;
                }
                break;
            case -805296079:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 27;
                }
                break;
            case -737882127:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 28;
                }
                break;
            case -641432653:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 8;
                }
                break;
            case -450782843:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 24;
                }
                break;
            case -114365727:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 33;
                }
                break;
            case 3321844:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 15;
                }
                break;
            case 3343802:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 14;
                }
                break;
            case 3377581:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 18;
                }
                break;
            case 3534794:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 22;
                }
                break;
            case 92662128:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 29;
                }
                break;
            case 107475191:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 9;
                }
                break;
            case 112097682:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 30;
                }
                break;
            case 120622653:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 17;
                }
                break;
            case 351326451:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 25;
                }
                break;
            case 497130182:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 4;
                }
                break;
            case 687417174:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 10;
                }
                break;
            case 858351559:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 6;
                }
                break;
            case 868451726:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 19;
                }
                break;
            case 1126045977:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 16;
                }
                break;
            case 1179703863:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 1;
                }
                break;
            case 1439331115:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 2;
                }
                break;
            case 1788315269:
                if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    keyIndex = 5;
                }
                break;
            default:
                break;
        }

        String normalizedKey;
        // Indices 1 to 3, 6 to 8, 26 and 27, and 31 and 32 fall through to shared branches, so
        // several input keys can give one result.
        switch (keyIndex) {
            case 0:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 1:
            case 2:
            case 3:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 4:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 5:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 6:
            case 7:
            case 8:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 9:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 10:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 11:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 12:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 13:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 14:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 15:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 16:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 17:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 18:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 19:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 20:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 21:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 22:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 23:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 24:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 25:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 26:
            case 27:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 28:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 29:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 30:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 31:
            case 32:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 33:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            case 34:
                normalizedKey = StringDecoder.decode(new byte[]{}, "");
                break;
            // Reached for keyIndex -1, so an unknown key is logged and passed through as the
            // caller wrote it rather than lowercased.
            default:
                Log.e(tag, StringDecoder.decode(new byte[]{}, "") + key);
                normalizedKey = key;
                break;
        }
        return normalizedKey;
    }

    /**
     * 广告加载的回调
     * 每次有广告加载成功，就按键记录下来，并重新按得分排序已准备好的广告
     */
    private AdLoadCallback<AdCandidate> loadCallback = new AdLoadCallback<AdCandidate>() {
        @Override
        public void onLoaded(AdCandidate ad) {

            StringDecoder.decode(new byte[]{}, "");
            String message = StringDecoder.decode(new byte[]{}, "") + ad.getName() + StringDecoder.decode(new byte[]{}, "") + ad.getPrice();
            // put replaces any earlier candidate with the same key, so once the list is rebuilt
            // from the map a reloaded ad appears only once.
            adsByKey.put(ad.getKey(), ad);

            // 若目前列表中有多余1条数据，则进行排序
            if (adsByKey.size() > 1) {
                // With two or more entries the list is rebuilt from the map and sorted, which also
                // takes in this ad; with one entry it is appended directly. Example: A loads at
                // 2.0 and is appended alone, then B loads at 5.0, the map size becomes 2, and
                // readyAds is rebuilt as [B, A].
                sortReadyAds();
            } else { // 若只有刚加进来的1条数据，则直接放入列表中。
                readyAds.add(ad);
            }
        }

        // A failed load changes none of the collections; the candidate stays in pendingAds and
        // nothing is added to adsByKey.
        @Override
        public void onLoadFailed(AdCandidate ad, int errCode, String msg) {
            StringDecoder.decode(new byte[]{}, "");
            String message = StringDecoder.decode(new byte[]{}, "") + ad.getName() + StringDecoder.decode(new byte[]{}, "") + errCode + StringDecoder.decode(new byte[]{}, "") + msg;
        }
    };


    /*
      按得分从高到低重建已准备好的广告列表
    */
    private synchronized void sortReadyAds() {
        // An empty map makes this a no-op, so readyAds keeps whatever it held.
        if (adsByKey != null && adsByKey.size() > 0) {
            // Clearing and refilling from the map's values keeps readyAds a copy of the map, one
            // entry per key.
            readyAds.clear();
            Collection<AdCandidate> values = adsByKey.values();
            readyAds.addAll(values);

            // 对当前所有已竞价的广告进行排序
            Collections.sort(readyAds, new Comparator<AdCandidate>() {
                @Override
                public int compare(AdCandidate o1, AdCandidate o2) {

                    // Subtracting o1 from o2 sorts from high to low. The sign is mapped to -1, 0
                    // or 1 instead of cast, because casting a gap such as 0.4 to int gives 0 and
                    // would treat different prices as equal. Example: o1 at 3.1 and o2 at 3.5 give
                    // 0.4, so 1 is returned and o1 goes after o2. Equal prices return 0, and
                    // Collections.sort is stable, so such ads keep the map's iteration order.
                    double result = o2.getPrice() - o1.getPrice();

                    int resultInt = 0;
                    if (result < 0)
                        resultInt = -1;
                    if (result > 0)
                        resultInt = 1;

                    return resultInt;
                }
            });
        }
    }

    /**
     * 是否已经有准备好的广告
     */
    public boolean hasReadyAds() {
        return readyAds.size() > 0;
    }

    /**
     * 是否还有加载中的广告位
     */
    public boolean hasPendingAds() {
        // True as soon as loadConfig has queued a candidate, whether or not it has loaded, because
        // loading does not remove it from the queue.
        return pendingAds.size() > 0;
    }

    /**
     * 展示排在第一位的广告，并将其从列表中移除
     */
    public void showNext(Activity activity, String extraMsg) {
        // An empty list makes this a no-op. The head is shown first and then taken out, and
        // extraMsg is passed straight to its show.
        if (readyAds != null && readyAds.size() > 0) {
            readyAds.get(0).show(activity, extraMsg);
            // The removed ad is also dropped from adsByKey by its key; otherwise the next
            // sortReadyAds would copy it back into readyAds.
            adsByKey.remove(readyAds.remove(0).getKey());
        }
    }

    /**
     * 设置结果监听器。
     */
    public void setListener(AdLoadListener2 listener) {
        // Replaces any earlier listener; passing null stops forwarding while eventForwarder still
        // calls handleFailure on failed candidates.
        this.listener = listener;
    }

    /**
     * 根据配置创建广告实例，并加入待加载队列
     */
    public void loadConfig(Map<String, String> properties) {
        // A null map leaves all existing state untouched, unlike an incomplete map, which still
        // clears it below.
        if (properties == null) {
            return;
        }

        // Clearing before the properties are checked means a reload drops every queued, loaded and
        // ready ad even if the new configuration is then rejected.
        pendingAds.clear();
        adsByKey.clear();
        readyAds.clear();
        appKey = properties.get(StringDecoder.decode(new byte[]{}, ""));
        placementId = properties.get(StringDecoder.decode(new byte[]{}, ""));


        // TextUtils.isEmpty treats null and an empty string alike, so a missing property also ends
        // the call here with all three collections empty.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(placementId)) {
            return;
        }

        AdCandidate newAd;
        String alias = StringDecoder.decode(new byte[]{}, "");
        // One candidate is created per call, from the application context held by
        // AdsContextHolder, a fixed alias and the two values read above.
        newAd = new NetworkAd(AdsContextHolder.getContext(), alias, appKey, placementId);

        // The load callback feeds adsByKey and readyAds, and the event forwarder relays events to
        // the outside listener; both are set before the ad joins the queue.
        newAd.setLoadCallback(loadCallback);
        newAd.setAdListener(eventForwarder);
        pendingAds.add(newAd);
    }


    /**
     * 获取已准备好的广告中的最高得分
     */
    public double getMaxScore() {
        // Returns 0 when nothing is ready. Otherwise it starts from the head and scans every
        // entry, so the result is the largest price whether readyAds came from a sort or from the
        // single-ad append; for [5.0, 2.0] it gives 5.0.
        if (readyAds != null && readyAds.size() > 0) { // 1. 取出竞价排序后的结果

            // 排序结果第一位是得分最大的
            double maxScore = readyAds.get(0).getPrice();
            if (readyAds.size() > 1) {
                for (Ad mediationAd : readyAds) {
                    if (maxScore < mediationAd.getPrice()) {
                        maxScore = mediationAd.getPrice();
                    }
                }
            }
            return maxScore;
        } else {
            return 0;
        }
    }

    /**
     * 是否有一家可用。
     */
    public boolean isAnyAvailable(String extraMsg) {
        // Scans pendingAds in order and stops at the first candidate whose isLoaded is true; the
        // result is that candidate's flag, so false means no queued candidate reported loaded, and
        // an empty queue also gives false.
        if (pendingAds != null && pendingAds.size() > 0) {
            boolean anyAvailable = false;
            for (int i = 0; i < pendingAds.size(); i++) {
                anyAvailable = pendingAds.get(i).isLoaded();
                if (anyAvailable) {
                    break;
                }
            }
            return anyAvailable;
        } else {
            // 表示当前没有一家可用
            return false;
        }
    }

    /**
     * 提交出价结果
     */
    public void onBidResult(double score, String extraMsg) {
    }

    /**
     * 出价失败
     */
    public void onBidError(double failScore, String extraMsg, int errCode) {
    }
}
