/*
 * Wraps an InterstitialAdManager as a BidAd so the bidding layer can load, check and show an
 * interstitial. The constructor creates the manager and attaches a callback listener. requestAd
 * then starts a load and arms a 25-second timeout on the shared AdsContextHolder handler, which
 * the loaded or error callback cancels. Load outcomes go to the load listener and display events
 * go to the ad listener, each looked up when the callback fires.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import bidding.BidAd;

import app.ads3.AdListener;
import app.ads3.InterstitialAdManager;

import codec.StringDecoder;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.InterstitialAd;

/**
 * 插屏广告适配器
 * 使用InterstitialAdManager管理广告生命周期
 */
public class InterstitialAdAdapter extends BidAd {
    /**
     * Assigned once in the constructor; every method checks it for null before use.
     */
    private InterstitialAdManager interstitialAd;

    public InterstitialAdAdapter(Context context, String name, String adUnitId, String adSource, double ecpm) {
        super(context, name, ecpm);
        this.setType(StringDecoder.decode(new byte[]{}, ""));

        // 直接使用InterstitialAdManager
        interstitialAd = new InterstitialAdManager(adUnitId, adSource);
        // Must come after the manager is assigned, or the null check in loadAd returns early and
        // no callbacks are ever attached.
        loadAd();
    }

    /**
     * Only registers the listener; the actual network load starts in requestAd.
     */
    private void loadAd() {
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setListener(new AdListener<InterstitialAd>() {
            @Override
            public void onAdClosed() {
                // Listeners may be unset, so each callback checks for null before forwarding.
                if (getAdListener() != null) {
                    getAdListener().onClosed(InterstitialAdAdapter.this);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Cancels the pending timeoutTask so it does not run after the load has already
                // finished.
                AdsContextHolder.getHandler().removeCallbacks(timeoutTask);
                if (getLoadListener() != null) {
                    getLoadListener().onBidLoaded(InterstitialAdAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getAdListener() != null) {
                    getAdListener().onLoaded(InterstitialAdAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                markShown();
                if (getAdListener() != null) {
                    getAdListener().onFailed(InterstitialAdAdapter.this);
                }
            }

            @Override
            public void onError(AdError adError) {
                // An error also ends the request, so the timeout is cancelled here too.
                AdsContextHolder.getHandler().removeCallbacks(timeoutTask);

                if (getLoadListener() != null) {
                    // The failure text joins the adapter name, the ad unit id and the SDK error
                    // message, and the code is passed through unchanged.
                    getLoadListener().onBidFailed(adError.getCode(), StringDecoder.decode(new byte[]{}, "") + getName() +
                            StringDecoder.decode(new byte[]{}, "") + getAdUnitId() + "  " + adError.getMessage());
                }
            }

            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdRewarded() {
            }
        });
    }

    @Override
    public void requestAd() {
        if (interstitialAd != null) {
            StringDecoder.decode(new byte[]{}, "");
            String message = StringDecoder.decode(new byte[]{}, "") + getAdUnitId();
            interstitialAd.loadAd();
            // 25 * 1000 = 25000 ms; if neither onAdLoaded nor onError arrives by then, timeoutTask
            // runs on the handler.
            AdsContextHolder.getHandler().postDelayed(timeoutTask, 25 * 1000);
        }
    }

    @Override
    public void showAd(Activity context, String slotId) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean isReady() {
        // True only when the manager exists and reports a loaded ad; showAd does not check
        // readiness itself.
        return interstitialAd != null && interstitialAd.isAdReady();
    }
}
