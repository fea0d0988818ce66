/*
 * Static entry points that hand ad requests to EventManager. Each one posts the real work to the
 * handler from AdsContextHolder, so it runs on that handler's thread and not the caller's. showAd
 * and showAdAt forward a placement name or a numeric position. showAdIfAllowed must first pass a
 * random chance roll and a minimum gap since the last shown ad. tryShowAd prepares the placement
 * on the calling thread and posts a show only if that placement reports loaded.
 */
package ads.session;

import android.app.Activity;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import java.util.Date;

import app.device.AppUtils;
import codec.StringDecoder;
import events.EventManager;
import app.sdk.AdSdkFacade;
import stats.ShowStats;

public class AdLauncher {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void showAd(final Activity activity, final String placement) {
        StringDecoder.decode(new byte[]{}, "");
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().displayAd(activity, placement);
            }
        });
    }

    public static void showAdAt(final Activity activity, final int position) {
        StringDecoder.decode(new byte[]{}, "");
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().displayAdAt(activity, position);
            }
        });
    }

    public static void showAdIfAllowed(final Activity activity, final String placement) {
        StringDecoder.decode(new byte[]{}, "");
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The roll uses the float config from AdSdkFacade. A failed roll ends the run
                // before the time check is made.
                if (!AppUtils.rollChance(AdSdkFacade.getInstance().getFloatConfig())) {
                    StringDecoder.decode(new byte[]{}, "");
                    return;
                }
                long nowTime = new Date().getTime();
                // The last show time is compared with the epoch milliseconds from Date. For
                // example, getRatio() of 30 gives 30000 ms, so a show 12000 ms earlier returns
                // early.
                long lastTime = ShowStats.getInstance().getLastShowTime();
                // Skip while the minimum interval (in seconds) since the last ad has not passed
                if (nowTime - lastTime < AdSdkFacade.getInstance().getRatio() * 1000.0f) {
                    StringDecoder.decode(new byte[]{}, "");
                    return;
                }
                EventManager.getInstance().refresh(activity, placement);
            }
        });
    }

    public static boolean tryShowAd(final Activity activity, final String placement) {
        StringDecoder.decode(new byte[]{}, "");
        // prepare runs synchronously before the loaded check, so the result reflects state at call
        // time. The show itself is deferred to the handler and may run later.
        EventManager.getInstance().prepare(placement);
        if (EventManager.getInstance().isLoaded(placement)) {
            AdsContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventManager.getInstance().show(activity, placement);
                }
            });
            // true means a show was queued, not that an ad was displayed.
            return true;
        } else {
            return false;
        }
    }
}
