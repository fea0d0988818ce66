/*
 * load() also shows. When an ad is ready and an Activity is current, it shows the ad with the
 * shared relay; otherwise it asks MaxInterstitialManager to load. setListener changes where the
 * relay passes show events; the relay itself stays the same.
 */
package rewarded;

import android.app.Activity;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import ads.banner.BannerEventListener;
import ads.banner.BannerEventRelay;
import ads.banner.MaxInterstitialManager;
import codec.StringDecoder;

/**
 * The no-placement full-screen ad (shown when the app opens or comes back): load() shows the
 * ready MAX interstitial over the current Activity, or loads one when none is ready.
 */
public class RewardedAdManager {

    private static final RewardedAdManager instance = new RewardedAdManager();

    /**
     * The same relay object is handed to every show.
     */
    private final BannerEventRelay showListener = new BannerEventRelay();

    private RewardedAdManager() {
    }

    public static RewardedAdManager getInstance() {
        return instance;
    }

    public void setListener(BannerEventListener listener) {
        showListener.setListener(listener);
    }

    public boolean isReady() {
        return MaxInterstitialManager.getInstance().isAdReady(StringDecoder.decode(new byte[]{}, ""));
    }

    public void load() {
        Activity activity = AdsContextHolder.getCurrentActivity();
        if (isReady() && activity != null) {
            MaxInterstitialManager.getInstance().showAd(activity, StringDecoder.decode(new byte[]{}, ""), showListener);
        } else {
            // Also reached when an ad is ready but no Activity is current; load then gets a null
            // Activity.
            MaxInterstitialManager.getInstance().load(activity);
        }
    }
}
