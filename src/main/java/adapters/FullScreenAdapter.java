/*
 * Drives BannerAdPopup's MAX banner as a FullScreenAd placed at an integer position. The
 * constructor connects the popup's events to this ad's presenter through presenterRelay, which
 * DefaultFullScreenAdapter also uses for its compact popup. load() destroys the current banner,
 * and show() asks the popup to show at the given position.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import ads.banner.BannerAdPopup;
import ads.banner.BannerEventListener;
import app.ads.core.FullScreenAd;

/** The position banner: the MAX banner popup of BannerAdPopup, with its events passed to the presenter. */
public class FullScreenAdapter extends FullScreenAd {

    public FullScreenAdapter(Context context, String adId) {
        super(context, adId);
        BannerAdPopup.getInstance().setListener(presenterRelay(this));
    }

    /** Passes a banner popup's events to the presenter of the ad, counting each display as an impression. */
    static BannerEventListener presenterRelay(final FullScreenAd ad) {
        // The relay holds the ad, not its presenter, and reads getPresenter() at every event. A
        // presenter set or replaced after construction therefore still receives later events, and
        // a null presenter drops them.
        return new BannerEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {
                if (ad.getPresenter() != null) {
                    ad.getPresenter().onLoaded(adUnitId);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {
                if (ad.getPresenter() != null) {
                    ad.getPresenter().onFailed(adUnitId);
                }
            }

            // A display failure is sent as the same onFailed as a load failure, so the presenter
            // gets no separate signal for it.
            @Override
            public void onAdDisplayFailed(String adUnitId) {
                if (ad.getPresenter() != null) {
                    ad.getPresenter().onFailed(adUnitId);
                }
            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (ad.getPresenter() != null) {
                    ad.getPresenter().onClicked(adUnitId);
                }
            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                // The impression is counted before the presenter check, so displays count even
                // while no presenter is set.
                ad.recordImpression();
                if (ad.getPresenter() != null) {
                    ad.getPresenter().onShown(adUnitId);
                }
            }

            @Override
            public void onAdHidden(String adUnitId) {
                if (ad.getPresenter() != null) {
                    ad.getPresenter().onDismissed(adUnitId);
                }
            }
        };
    }

    /** Releases the shown banner and loads a new one. */
    @Override
    public void load() {
        BannerAdPopup.getInstance().destroy();
    }

    @Override
    public void show(Activity activity, int position) {
        BannerAdPopup.getInstance().show(activity, position);
    }
}
