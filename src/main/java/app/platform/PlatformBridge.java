/*
 * A singleton facade that forwards each call to the AdManager singleton. init parses the client
 * key into ads, show plays one, load places one in an activity with the given width and margins,
 * hide closes one and destroy finishes one. Only init checks the Android version; the other
 * methods forward on any version.
 */
package app.platform;

import android.app.Activity;
import android.os.Build;

import app.ads5.AdManager;

public class PlatformBridge {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PlatformBridge instance = new PlatformBridge();

    private PlatformBridge() {
    }

    public static PlatformBridge getInstance() {
        return instance;
    }

    public void init(String clientKey) {
        // Below Android 5.0, init returns without parsing, so later calls reach an AdManager that
        // was never given the key.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        AdManager.getInstance().parseAds(clientKey);
    }

    public void show(String appKey) {
        AdManager.getInstance().playAd(appKey);
    }

    public void setListener(PlatformListener listener) {
        AdManager.getInstance().setListener(listener);
    }

    public void load(Activity activity, String adKey, int width, int leftMargin, int topMargin, int bottomMargin) {
        AdManager.getInstance().showAdAt(activity, adKey, width, leftMargin, topMargin, bottomMargin);
    }

    public void destroy(String adKey) {
        AdManager.getInstance().finishAd(adKey);
    }

    public void hide(String adKey) {
        AdManager.getInstance().closeAd(adKey);
    }
}
