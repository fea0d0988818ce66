package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.controller.dispatch.LoadTask;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): loads rewarded videos. Each
 * load is answered on the main thread, with an ad of the request's slot, or
 * with BigoAdSdk.loadError when a test or a run has set one.
 */
public class RewardVideoAdLoader {

    private final AdLoadListener<RewardVideoAd> listener;

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        this.listener = listener;
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }

    public void loadAd(RewardVideoAdRequest request) {
        new LoadTask<>(BigoAdSdk.getContext(), request, listener, () -> new RewardVideoAd(request.getSlot())).start();
    }
}
