package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.controller.dispatch.LoadTask;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): loads interstitials. Each
 * load is answered on the main thread, with an ad of the request's slot, or
 * with BigoAdSdk.loadError when a test or a run has set one.
 */
public class InterstitialAdLoader {

    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }

    public void loadAd(InterstitialAdRequest request) {
        new LoadTask<>(BigoAdSdk.getContext(), request, listener, () -> new InterstitialAd(request.getSlot())).start();
    }
}
