/*
 * Shows one banner ad in a non-focusable PopupWindow, pinned either at the top or near the bottom
 * of an activity's screen. A process-wide singleton holds a single static AdViewWrapper. init
 * records the activity, starts loadAd and sizes the popup from the display width. show then moves
 * the ad view into a popup attached to whichever activity is passed. Ad callbacks go to an
 * optional BannerEventListener, and a failed load sets a flag that makes the next show call tear
 * down and try a reload instead of displaying. updateAdUnitId swaps the unit id and posts destroy
 * to the main thread, so the ad view is rebuilt under the new id.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import threading.MainThreadPoster;
import codec.StringDecoder;
import adview.AdViewWrapper;

public class BannerAdPopup {

    private ViewGroup container = null;
    private Activity activity = null;
    private BannerEventListener listener = null;
    /**
     * The activity the popup is attached to; init sets it, and show replaces it with each activity
     * it is given.
     */
    private Activity currentActivity = null;
    private PopupWindow popupWindow = null;

    private static String tag = StringDecoder.decode(new byte[]{},"");
    private String adUnitId = "";
    private static AdViewWrapper adView;
    private int width;
    private int height;
    private int bottomOffset;
    /**
     * Set by onAdLoadFailed and cleared each time loadAd passes its checks; while true, show
     * resets instead of displaying.
     */
    private boolean adLoadFailed = false;

    private BannerAdPopup() {
    }

    private boolean hasActivity() {
        return currentActivity != null;
    }

    /**
     * Android lets a view have only one parent, so the ad view must be detached from its old popup
     * before another popup can take it as content.
     */
    private void removeAdViewFromParent() {
        if (adView != null && hasActivity()) {
            if (adView.getView().getParent() != null) {
                View adView = this.adView.getView();
                ((ViewGroup) this.adView.getView().getParent()).removeView(adView);
            }
        }
    }

    /**
     * Looks up a dimension resource by name and returns its pixel size, or 0 when getIdentifier
     * finds nothing.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""));
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Does nothing when there is no live activity, leaving popup as it was. The popup does not
     * take focus or outside touches, so the activity keeps its input.
     */
    private void createPopup() {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            popup = new PopupWindow(currentActivity);

            popup.setWidth(width);
            popup.setHeight(height);

            popup.setFocusable(false);
            popup.setOutsideTouchable(false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            popup.setContentView(adView.getView());
        }

    }

    private PopupWindow popup = null;

    /**
     * Eagerly created singleton; all callers share its state.
     */
    private static final BannerAdPopup instance = new BannerAdPopup();

    public static BannerAdPopup getInstance() {
        return instance;
    }

    /**
     * Returns early with an error log if the unit id is empty, matches the decoded value it is
     * checked against, or the init activity is gone or finishing.
     */
    private void loadAd() {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(tag, StringDecoder.decode(new byte[]{},""));
            return;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{},""))) {
            Log.e(tag, StringDecoder.decode(new byte[]{},""));
            return;
        }

        if (activity == null || activity.isFinishing()) {
            Log.e(tag, StringDecoder.decode(new byte[]{},""));
            return;
        }

        // Cleared before the early return below, so an ad view that already exists is treated as
        // not failed.
        adLoadFailed = false;

        // An existing wrapper is kept as is, so a new unit id only takes effect after destroy has
        // nulled adView.
        if (adView != null) {
            return;
        }
        adView = new AdViewWrapper(adUnitId, activity);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

                StringDecoder.decode(new byte[]{},"");
                StringDecoder.decode(new byte[]{},"");

                if (listener != null) {
                    listener.onAdDisplayed("");
                }

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            // Only sets the flag and notifies; the reset itself happens on the next show call.
            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {

                adLoadFailed = true;

                Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"")+ maxError.getMessage());

                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

        });

        adView.loadAd();
    }

    /**
     * Acts as a reset rather than a final teardown: after the old view is destroyed, loadAd builds
     * a fresh wrapper whenever a current activity exists, and the popup is dropped so the next
     * show wraps the new view.
     */
    public void destroy() {
        removeAdViewFromParent();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (hasActivity()) {
            loadAd();
        }

        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public BannerAdPopup setListener(BannerEventListener listener) {
        this.listener = listener;
        return this;
    }

    public BannerAdPopup setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Guards run in a fixed order; a pending failure triggers destroy before the activity is even
     * checked.
     */
    public void show(Activity rootActivity, int position) {

        if (adLoadFailed) {
            destroy();
            return;
        }

        if (rootActivity == null || rootActivity.isFinishing()) {
            return;
        }

        if (adView == null) {
            return;
        }

        if (!hasActivity()) {
            return;
        }

        if (adView.getView() == null) {
            return;
        }

        // Detach and dismiss first, so the view can be reparented if the activity has changed.
        removeAdViewFromParent();
        if (popup != null) {
            popup.dismiss();
        }

        // A PopupWindow is bound to the activity it was built with, so switching activities builds
        // a new one when a popup already exists.
        if (rootActivity.hashCode() != this.currentActivity.hashCode()) {
            currentActivity = rootActivity;
            if (popup != null) {
                createPopup();
            }
        }

        if (popup == null) {
            createPopup();
        }

        // Y is measured from the top. For example, a 1080×2340 display gives height 168 and
        // bottomOffset 2172; with a 63 px status bar the bottom case is y = 2235, while position 2
        // gives y = 0.
        if (!popup.isShowing()) {

            ViewGroup parent = (ViewGroup) currentActivity.findViewById(android.R.id.content);

            // position 2 shows the banner at the top, otherwise at the bottom of the screen
            popup.showAtLocation(parent, Gravity.TOP, 0, position == 2 ? 0 : (bottomOffset + getStatusBarHeight(rootActivity)));
        }

        currentActivity = rootActivity;

        adView.show();
    }

    public void init(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.currentActivity = activity;
        this.container = container;

        loadAd();

        // Banner size uses a 6.4:1 ratio, computed once here: a 1080 px width gives 168.75,
        // truncated to 168.
        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = (int) (width / 6.4f);

        bottomOffset = activity.getResources().getDisplayMetrics().heightPixels - height;
    }

    /**
     * An empty id or the current id is ignored. Otherwise the new id is stored, and destroy runs
     * on the main thread to drop the old view and, through loadAd, create one for the new id.
     */
    public BannerAdPopup updateAdUnitId(String placeId) {
        if (TextUtils.isEmpty(placeId)) {
            StringDecoder.decode(new byte[]{},"");
            return this;
        }

        if (TextUtils.equals(placeId, this.adUnitId)) {
            StringDecoder.decode(new byte[]{},"");
            return this;
        }

        this.adUnitId = placeId;

        StringDecoder.decode(new byte[]{},"");

        MainThreadPoster.getHandler().post(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        });

        return this;
    }
}
