/*
 * Keeps one shared, price-ordered list of rewarded video ads built from a JSON array of placement
 * settings, and passes their lifecycle events on to a single outside listener. parseAds rebuilds
 * the list, makes an adapter for each supported type, sorts the adapters from highest to lowest
 * getPrice and loads them when the SDK is enabled. showAd, getTopPrice and hasReadyAd all walk
 * that same order. When showAd decides the impression counts must be reset, it resets them and
 * sets pendingNotify, so the next close event through internalListener resets them again.
 */
package ads;

import android.app.Activity;

import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.ads.core.RewardedVideoAd;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import codec.StringDecoder;
import vendor.RewardedAdAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    private final String tag = StringDecoder.decode(new byte[]{}, "");


    /**
     * These type identifiers are assigned in the static block before any method of the class can
     * read them, and parseAds matches each entry's type against them.
     */
    private static String typeVideo = "";
    private static String typeLegacy = "";
    private static String typeNative = "";
    private static String typeHtml = "";
    private static String typeFallback = "";
    static {
        typeVideo = StringDecoder.decode(new byte[]{}, "");
        typeLegacy = StringDecoder.decode(new byte[]{}, "");
        typeNative = StringDecoder.decode(new byte[]{}, "");
        typeHtml = StringDecoder.decode(new byte[]{}, "");
        typeFallback = StringDecoder.decode(new byte[]{}, "");
    }

    private RewardedAdListener listener;

    /**
     * parseAds builds only entries that pass this check and drops all others; the legacy type is
     * remapped to the fallback type before this check runs.
     */
    private boolean isSupportedType(String type){
        return typeLegacy.equals(type) || typeVideo.equals(type) || typeNative.equals(type) || typeHtml.equals(type) || typeFallback.equals(type);
    }

    /**
     * Created empty in the constructor and re-sorted after every successful parse, so index 0 is
     * the highest-priced ad; the "first available" and "first showable" choices in other methods
     * depend on this order.
     */
    private List<RewardedVideoAd> ads = null;


    private static AdManager instance = null;

    /**
     * Creates the instance on the first call; every later call returns that same object, so all
     * callers share one ad list and one listener.
     */
    public static AdManager getInstance(){
        if(instance==null){
            instance = new AdManager();
        }
        return instance;
    }

    private boolean isSdkEnabled(){
        return AdsContextHolder.isEnabled();
    }


    private AdManager(){
        ads = new ArrayList<RewardedVideoAd>();
    }

    /**
     * Set as the listener on every adapter that parseAds builds; each event is sent to whatever
     * listener is set at that moment, so setListener can swap it later, and the event is dropped
     * when none is set.
     */
    private RewardedAdListener internalListener = new RewardedAdListener(){
        @Override
        public void onLoaded(RewardAd ad) {
            if(getListener()!=null){
                getListener().onLoaded(ad);
            }
        }

        @Override
        public void onShown(RewardAd ad) {
            if(getListener()!=null){
                getListener().onShown(ad);
            }
        }

        @Override
        public void onRewarded(RewardAd ad) {
            if(getListener()!=null){
                getListener().onRewarded(ad);
            }
        }

        @Override
        public void onClosed(RewardAd ad) {
            if(getListener()!=null){
                getListener().onClosed(ad);
            }
            // Runs after the outside listener has handled the close, so the counts are reset only
            // once that callback returns.
            notifyAds();
        }
    };

    /**
     * Resets counts only when the latest showAd on a non-empty list asked for it; the flag is not
     * cleared here, so every close until the next such showAd repeats the reset.
     */
    private void notifyAds(){
        if(pendingNotify) {
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).resetImpressionCount();
                }
            }
        }
    }

    private boolean pendingNotify = false;

    /**
     * The list is sorted by descending price, so the first available ad carries the highest
     * available price: for prices 5.0 (unavailable), 3.2 (available) and 1.0 the result is 3.2. It
     * returns 0 for an empty list or when no ad is available.
     */
    public double getTopPrice(){
        if(ads!=null && ads.size()>0){
            for(RewardedVideoAd ad : ads){
                if(ad.isAvailable()){
                    return ad.getPrice();
                }
            }
        }
        return 0;
    }

    public RewardedAdListener getListener(){
        return this.listener;
    }

    /**
     * Shows only the first showable ad in price order. A reset is requested when a skipped ad is
     * not finished, when the last ad is reached without a show, or when the shown ad is the last
     * one and almost complete. For example, if ad 0 is neither showable nor finished, notifyOthers
     * becomes true; if ad 1 is showable, it is shown, the loop stops, and then all ads are reset.
     */
    public void showAd(Activity activity, String placement) {
        if (ads != null && ads.size() > 0) {
            boolean adShown = false;
            boolean notifyOthers = false;
            for (int i = 0, size = ads.size(); i < size; i++) {
                RewardedVideoAd ad = ads.get(i);
                if (ad.isShowable()) {
                    if(ad.isAlmostComplete() && i==size-1){
                        notifyOthers = true;
                    }
                    ad.show(activity, placement);
                    adShown = true;
                    break;
                } else {
                    // Reaching the last ad while it is not showable always requests a reset, even
                    // if that ad is finished.
                    if (!ad.isFinished() || i == size - 1) {
                        notifyOthers = true;
                    }
                }
            }
            if (!adShown) {
                StringDecoder.decode(new byte[]{},"");
            }
            // Cleared on every call with a non-empty list, so a later close resets nothing unless
            // this call asks for it; with an empty list the flag keeps its old value.
            pendingNotify = false;
            if (notifyOthers) {
                pendingNotify = true;
                // Resets counts now and marks each ad to reset at its next impression;
                // pendingNotify makes the next close repeat the count reset.
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).resetImpressionCount();
                    ads.get(i).setResetOnNextImpression(true);
                }
            }
        }
    }

    public void setListener(RewardedAdListener listener){
        this.listener = listener;
    }

    /**
     * The list is replaced only for a non-null, non-empty array; a null or empty array keeps the
     * previous ads, which are still reloaded at the end. Each field is read by key and parsed from
     * its string form, and a missing or unparsable field keeps its default: -1 for order, vendor
     * order and cap, 0 for floor price, and null for segmentation info.
     */
    public void parseAds(JSONArray parseAds){
        StringDecoder.decode(new byte[]{},"");


        if(parseAds!=null){
            try{
                if(parseAds.length()>0){
                    // The list is cleared before any entry is parsed, so an exception partway
                    // through leaves only the ads added so far; the outer catch prints the trace
                    // and those ads are still loaded below.
                    ads.clear();
                    for(int i=0;i<parseAds.length();i++){
                        // optJSONObject gives null for an element that is not an object; the opt
                        // calls on it then throw, the enclosing try catches the exception, and
                        // every field keeps its default.
                        JSONObject placement = parseAds.optJSONObject(i);


                        String type = "";
                        int order = -1;
                        int vendorOrder = -1;
                        String segmentationInfo = null;
                        int cap = -1;
                        double floorPrice = 0;
                        // A failed read keeps this and the remaining fields at their defaults
                        try{
                            if(placement.opt(StringDecoder.decode(new byte[]{},""))!=null){
                                type = placement.opt(StringDecoder.decode(new byte[]{},"")).toString();
                            }

                            if(placement.opt(StringDecoder.decode(new byte[]{},""))!=null){
                                try{
                                    // Parsing goes through toString, so a JSON number and a
                                    // numeric string both work, but a value such as "2.5" throws
                                    // and order stays -1.
                                    order = Integer.parseInt(placement.opt(StringDecoder.decode(new byte[]{},"")).toString());
                                }catch(Exception e){

                                }
                            }

                            if(placement.opt(StringDecoder.decode(new byte[]{},""))!=null){
                                try{
                                    vendorOrder = Integer.parseInt(placement.opt(StringDecoder.decode(new byte[]{},"")).toString());
                                }catch(Exception e){

                                }
                            }

                            if(placement.opt(StringDecoder.decode(new byte[]{},""))!=null){
                                try{
                                    segmentationInfo = placement.opt(StringDecoder.decode(new byte[]{},"")).toString();
                                }catch(Exception e){

                                }
                            }

                            if(placement.opt(StringDecoder.decode(new byte[]{},""))!=null){
                                try{
                                    cap = Integer.parseInt(placement.opt(StringDecoder.decode(new byte[]{},"")).toString());
                                }catch(Exception e){

                                }
                            }

                            if(placement.opt(StringDecoder.decode(new byte[]{},""))!=null){
                                try{
                                    floorPrice = Double.parseDouble(placement.opt(StringDecoder.decode(new byte[]{},"")).toString());
                                }catch(Exception e){

                                }
                            }

                            String summary = StringDecoder.decode(new byte[]{},"")+type+StringDecoder.decode(new byte[]{},"")+order+StringDecoder.decode(new byte[]{},"")+vendorOrder+StringDecoder.decode(new byte[]{},"")+segmentationInfo+StringDecoder.decode(new byte[]{},"")+cap+StringDecoder.decode(new byte[]{},"")+floorPrice;
                        }catch(Exception e){

                        }

                        // Legacy entries are built as fallback adapters, not under their own type.
                        if(typeLegacy.equals(type)){
                            type = typeFallback;
                        }

                        if(isSupportedType(type)){
                            // Each adapter gets the shared SDK context and internalListener, so
                            // all its events pass through this manager.
                            RewardedAdAdapter mAd = new RewardedAdAdapter(AdsContextHolder.getContext(),type);
                            mAd.setOrder(order);
                            mAd.setVendorOrder(vendorOrder);
                            mAd.setSegmentationInfo(segmentationInfo);
                            mAd.setCap(cap);
                            mAd.setFloorPrice(floorPrice);
                            mAd.setListener(internalListener);
                            ads.add(mAd);
                        }
                    }
                    if(ads!=null && ads.size()>0) {
                        // The comparator returns -1 when a's price is higher, so prices 1.0, 4.5,
                        // 2.0 end up as 4.5, 2.0, 1.0; Collections.sort is stable, so ads with
                        // equal prices keep their JSON order.
                        Collections.sort(ads, new Comparator<RewardAd>() {
                            @Override
                            public int compare(RewardAd a, RewardAd b) {
                                double floorPriceA = a.getPrice();
                                double floorPriceB = b.getPrice();
                                double order = (floorPriceB - floorPriceA);
                                if (order < 0) {
                                    return -1;
                                } else if (order > 0) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }

                        });
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }
        // Loading runs whether or not parsing threw, and is skipped entirely while the SDK is
        // disabled.
        if(isSdkEnabled()) {
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).load();
                }
            }
        }
    }

    /**
     * Returns true as soon as any ad reports isAvailable and false for an empty list, using the
     * same check as getTopPrice.
     */
    public boolean hasReadyAd(String placement){
        boolean hasAd = false;
        if(ads!=null && ads.size()>0) {
            for (int i = 0; i < ads.size(); i++) {
                hasAd = ads.get(i).isAvailable();
                if(hasAd){
                    break;
                }
            }
        }
        return hasAd;
    }
}
