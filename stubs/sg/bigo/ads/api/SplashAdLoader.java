package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.controller.dispatch.LoadTask;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): loads splash ads. Each
 * load is answered on the main thread, with an ad of the request's slot, or
 * with BigoAdSdk.loadError when a test or a run has set one.
 */
public class SplashAdLoader {

    private final AdLoadListener<SplashAd> listener;

    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        this.listener = listener;
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }

    public void loadAd(SplashAdRequest request) {
        new LoadTask<>(BigoAdSdk.getContext(), request, listener, () -> new SplashAd(request.getSlot())).start();
    }
}
