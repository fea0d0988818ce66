/*
 * A singleton remembers the last Activity passed to cleanup. When a different Activity arrives,
 * both banner popup singletons are destroyed before the new one is recorded.
 */
package ads.banner;

import android.app.Activity;

/** Keeps the position banners to one Activity: a banner attached to an earlier Activity is released before the next attach. */
public class BannerManager {

    private static final BannerManager instance = new BannerManager();

    private Activity attachedActivity;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return instance;
    }

    /**
     * The first call only records the Activity, since nothing is attached yet; passing the same
     * Activity again changes nothing.
     */
    public void cleanup(Activity activity) {
        if (attachedActivity != null && attachedActivity != activity) {
            BannerAdPopup.getInstance().destroy();
            BannerAdPopupCompact.getInstance().destroy();
        }
        attachedActivity = activity;
    }
}
