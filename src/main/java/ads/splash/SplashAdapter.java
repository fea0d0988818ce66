/*
 * Wraps a Bigo splash ad in the PreloadAd contract. Loading, readiness and showing go to a
 * SplashAdManager built from the ad unit and placement, and its callbacks are translated into
 * PreloadAd's load listener and ad callback. A successful load reports this adapter rather than
 * the Bigo ad, and a load error passes only the code and message. Both targets are looked up when
 * an event arrives, so they can be attached any time before the events come.
 */
package ads.splash;

import android.content.Context;

import app.ads3.SplashAdManager;
import preload.PreloadAd;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;

/** A Bigo splash ad of one slot (placement) of the ad unit, at a set price. */
public class SplashAdapter extends PreloadAd {

    private final SplashAdManager manager;

    public SplashAdapter(Context context, String network, String adUnitId, String placement, double price) {
        super(placement, price);
        manager = new SplashAdManager(adUnitId, placement);
        // Listeners are registered in the constructor, before load can be called, so no load or
        // show event finds the manager without them.
        manager.setAdLoadListener(new AdLoadListener<SplashAd>() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                // If no load listener is attached, the result is dropped.
                if (getLoadListener() != null) {
                    getLoadListener().onLoaded(SplashAdapter.this);
                }
            }

            @Override
            public void onError(AdError error) {
                if (getLoadListener() != null) {
                    getLoadListener().onError(error.getCode(), error.getMessage());
                }
            }
        });
        manager.setInteractionListener(new SplashAdInteractionListener() {
            @Override
            public void onAdImpression() {
                // Each show event is forwarded only while an ad callback is set; otherwise it is
                // dropped.
                if (getAdCallback() != null) {
                    getAdCallback().onAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                if (getAdCallback() != null) {
                    getAdCallback().onAdClicked();
                }
            }

            @Override
            public void onAdFinished() {
                if (getAdCallback() != null) {
                    getAdCallback().onAdFinished();
                }
            }

            @Override
            public void onAdSkipped() {
                if (getAdCallback() != null) {
                    getAdCallback().onAdSkipped();
                }
            }

            @Override
            public void onAdClosed() {
                if (getAdCallback() != null) {
                    getAdCallback().onAdClosed();
                }
            }

            // Opening has no PreloadAd counterpart, so nothing is forwarded.
            @Override
            public void onAdOpened() {
            }

            // Show-time errors are not forwarded; only load errors reach the load listener.
            @Override
            public void onAdError(AdError error) {
            }
        });
    }

    @Override
    public boolean isReady() {
        return manager.isReady();
    }

    @Override
    public void load() {
        manager.loadAd();
    }

    @Override
    public void show() {
        manager.show();
    }
}
