/*
 * Keeps one shared pool of rewarded ads. parseAdList builds candidate adapters from a JSON array,
 * sorts them by price and calls loadAd, which asks them to load in batches of three. Each success
 * or failure comes back through adLoadCallback, which keeps the best-priced loaded ads, at most
 * three, in cacheAds and may start the next batch. showAd shows and removes the top cached ad.
 * When that ad closes, adResultListener forwards the event to the caller's listener, resets the
 * batch counters and loads again. All these paths share the fields below without locking.
 */
package app.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import codec.StringDecoder;

public class AdCache {

    private static AdCache instance ;

    private final String tag = StringDecoder.decode(new byte[]{}, "");

    private String unitId = null;

    private app.ads.core.RewardedAdListener listener;

    private app.ads.core.RewardedAdListener adListener = null;

    private List<app.ads.base.AdBase> ads = new ArrayList<>();

    private List<app.ads.base.AdBase> cacheAds = new ArrayList<>();

    /**
     * Start of the next batch in ads; reset to 0 after the last batch is requested.
     */
    private int adIndex = 0 ;

    private final int adIndexLen = 3;

    private final int cacheAdsLen = 3;

    /**
     * Counts load results, successes and failures alike, since the last reset.
     */
    private int callbackCount = 0 ;

    /**
     * For example, with five ads and none already available, loadAd requests ads 0 to 2 and sets
     * adIndex to 3. When the third result arrives, callbackCount reaches 3. If fewer than three
     * ads are cached, loadAd then requests ads 3 and 4 and resets both counters to zero.
     */
    private void loadFinished(){
        callbackCount++ ;
        if(callbackCount == adIndex){
            // 广告加载完毕, 加载下一批广告
            if(cacheAds.size() < cacheAdsLen) {
                loadAd();
            }
        }
    }

    // 广告加载监听
    private app.ads.base.AdLoadListener adLoadCallback = new app.ads.base.AdLoadListener() {
        @Override
        public void onLoaded(app.ads.base.AdBase ad) {
            // 拉取成功！
            StringDecoder.decode(new byte[]{}, "");
            String msg = StringDecoder.decode(new byte[]{}, "") + ad.getName() + StringDecoder.decode(new byte[]{}, "") + ad.getPrice();
            // The contains check keeps an already available ad, reported again by loadAd, from
            // being cached twice.
            if(!cacheAds.contains(ad)) cacheAds.add(ad);
            sortByScore(cacheAds);
            // The list is sorted highest price first, so trimming to three drops the cheapest.
            // Copying the subList gives cacheAds its own list rather than a view of the old one.
            if(cacheAds.size() > cacheAdsLen){
                cacheAds = new ArrayList<>(cacheAds.subList(0, cacheAdsLen));
            }
            loadFinished();
        }

        @Override
        public void onError(int code, String message) {
            // 拉取失败
            StringDecoder.decode(new byte[]{}, "") ;
            String msg = StringDecoder.decode(new byte[]{}, "") +
                    code +
                    StringDecoder.decode(new byte[]{}, "") +
                    message;
            // Failures also count toward the batch, so a batch whose ads all fail still finishes.
            loadFinished();
        }
    };

    // 广告结果监听
    private app.ads.core.RewardedAdListener adResultListener = new app.ads.core.RewardedAdListener() {
        @Override
        public void onLoaded(app.ads.core.RewardAd ad) {
            if(listener != null) listener.onLoaded(ad);
//           广告加载回调
        }

        @Override
        public void onShown(app.ads.core.RewardAd ad) {
            if(listener != null) listener.onShown(ad);
//            广告展示回调
        }

        @Override
        public void onRewarded(app.ads.core.RewardAd ad) {
            if(listener != null) listener.onRewarded(ad);
//            奖励回调
        }

        @Override
        public void onClosed(app.ads.core.RewardAd ad) {
            if(listener != null) listener.onClosed(ad);
//             广告关闭回调
             resetIndex();
             loadAd();
        }
    };

    private void sortByScore(List<app.ads.base.AdBase> ads) {
        if(ads != null && ads.size() > 0) {
            Collections.sort(ads, new Comparator<app.ads.base.AdBase>() {
                @Override
                public int compare(app.ads.base.AdBase left, app.ads.base.AdBase right) {
                    // Returns the sign of the difference rather than casting it, so a 0.4 gap is
                    // not truncated to 0. For prices 2.0 and 5.0 the difference is 3.0, the method
                    // returns 1, and 5.0 sorts first.
                    double diff = right.getPrice() - left.getPrice();
                    int ret = 0;
                    if (diff < 0) ret = -1;
                    if (diff > 0) ret = 1;
                    return ret;
                }
            });
        }
    }

    private void resetIndex() {
        adIndex = 0 ;
        callbackCount = 0;
    }

    private AdCache() {}

    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    public boolean hasReadyAd() {
        return cacheAds.size() > 0;
    }

    public void loadAd() {
        if(ads != null && ads.size() > 0){
            int total = ads.size() ;
            // The test is strict: with six ads and adIndex 3, 6 > 6 fails, so the else branch
            // requests ads 3 to 5 and resets.
            if(total > adIndex + adIndexLen){
                for(int i = adIndex ; i < adIndex + adIndexLen; i++){
                    // An ad that is already available is reported through adLoadCallback at once
                    // instead of being loaded again.
                    if(ads.get(i).isAvailable()) { adLoadCallback.onLoaded(ads.get(i)); continue; }
                    ads.get(i).load();
                }
                adIndex += adIndexLen;
            }else {
                for(int i = adIndex ; i < total; i++){
                    if(ads.get(i).isAvailable()) { adLoadCallback.onLoaded(ads.get(i)); continue; }
                    ads.get(i).load();
                }
                resetIndex();
            }
        }
    }

    /**
     * Because cacheAds is kept sorted, its head holds the highest price; an empty cache gives 0.
     */
    public double getTopScore() {
        double score = 0;
        if(cacheAds != null && cacheAds.size() > 0){
            score = cacheAds.get(0).getPrice() ;
        }
        return score;
    }

    public void showAd(Activity activity, String payId) {
        if(cacheAds.size() > 0){
            // The cast throws ClassCastException if the head is not a RewardAd.
            app.ads.core.RewardAd bAd = (app.ads.core.RewardAd)cacheAds.get(0) ;
            bAd.show(activity, payId) ;
            // The ad is removed right after show is called, whatever the result, so hasReadyAd
            // reflects what remains.
            cacheAds.remove(bAd);
        }
    }

    public void setListener(app.ads.core.RewardedAdListener listener) {
        this.listener = listener;
    }

    public void setInfo(Map<String, String> map) {
        if(map != null){
            // Call this before parseAdList, because each adapter receives the current unitId when
            // it is built.
            unitId =  map.get(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void parseAdList(JSONArray adList) {

        StringDecoder.decode(new byte[]{}, "");

        try {
            // Only the candidates are replaced; ads already in cacheAds stay.
            ads.clear();

            for (int i = 0; i < adList.length(); i++) {
                JSONObject jsonObject = adList.optJSONObject(i);
                // A non-string value makes this cast throw, which ends the whole loop at the catch
                // below.
                String appId = (String) jsonObject.opt(StringDecoder.decode(new byte[]{}, ""));
                final Object scoreObj = jsonObject.opt(StringDecoder.decode(new byte[]{}, ""));
                final double score;
                // Parsing the value's string form accepts both JSON numbers and numeric strings.
                if(scoreObj != null) score = Double.parseDouble(scoreObj.toString()) ;
                else score = 0 ;
                String from = (String) jsonObject.opt(StringDecoder.decode(new byte[]{}, ""));

                app.ads2.RewardVideoAdapter bAdapter = null;
                // Calling equals on the fixed value tolerates a null from. Entries from any other
                // source are skipped.
                if (StringDecoder.decode(new byte[]{}, "").equals(from)) {
                    bAdapter = new app.ads2.RewardVideoAdapter(com.britelix.inmobi.sdk.ads.AdsContextHolder.getContext(), from, unitId, appId, score);
                }

                if (bAdapter != null) {
                    bAdapter.setListener(adResultListener);
                    bAdapter.setLoadCallback(adLoadCallback);
                    ads.add(bAdapter);
                }

                String msg = StringDecoder.decode(new byte[]{}, "") +
                        from +
                        StringDecoder.decode(new byte[]{}, "") +
                        appId +
                        StringDecoder.decode(new byte[]{}, "") +
                        score;
            }

            sortByScore(ads) ;
            loadAd();

        }catch (Exception ex){
            // Any failure, such as a null adList or a non-object entry, leaves ads holding the
            // entries added so far, unsorted and not loaded.
            ex.printStackTrace();
        }
    }

    /**
     * True when candidates are configured, even if none has loaded yet; hasReadyAd checks for
     * loaded ads.
     */
    public boolean hasAds() {
        return ads.size() > 0 ;
    }

}
