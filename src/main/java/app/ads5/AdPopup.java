/*
 * Shows an ad as a popup window at given coordinates over an activity's content view, using an
 * InmobiRelativeLayout built from config as its content. A click on that layout runs handleClick,
 * which branches on config.kind to open a URL, open a market page, or show an interstitial
 * controller looked up in AdManager by placementId. Shows, clicks, rewards and ready events are
 * reported to the AdManager singleton, and frequencyCap records each show. showAt reuses the
 * layout and popup across calls, while close drops them along with the controller so the next
 * showAt rebuilds both.
 */
package app.ads5;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.device.AppUtils;
import codec.StringDecoder;

import com.britelix.inmobi.sdk.views.InmobiRelativeLayout;

public class AdPopup {

    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    InmobiRelativeLayout layout;

    private PopupWindow popupWindow;

    FrequencyCap frequencyCap;

    InterstitialController controller;

    AdConfig2 config;

    private Activity activity;

    /**
     * Routes controller callbacks back to this popup: a reward click reports a reward, the timer
     * ending reports ready, and dismissal detaches the listener so the controller stops calling
     * into this popup.
     */
    private final InterstitialController.DialogListener dialogListener = new InterstitialController.DialogListener() {
        @Override
        public void onRewardClicked() {
            handleShown();
        }

        @Override
        public void onDismissed() {
            controller.setListener(null);
        }

        @Override
        public void onTimerFinished() {
            reportReady();
        }
    };

    /**
     * Resolves a dimension resource by name at runtime; getIdentifier returns 0 when nothing
     * matches, so the result stays 0 and the popup is placed at the raw y.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }

    private void createPopup(Activity context, int width, int height, ViewGroup content) {
        // When the activity is null or finishing no window is created and popupWindow stays null.
        if (context == null || context.isFinishing()) {
            return;
        }
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // Not focusable and not outside-touchable, so the popup does not take key focus from the
        // activity underneath; ColorDrawable(0) gives a fully transparent background.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.setContentView(content);
    }

    public void handleClick() {
        if (config == null) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        // The click is reported after the branch even when that branch did nothing, such as empty
        // content or an unmatched kind.
        if (activity != null && !activity.isFinishing()) {
            if (TextUtils.equals(config.kind, StringDecoder.decode(new byte[]{}, ""))) {
                if (!TextUtils.isEmpty(config.content)) {
                    AppUtils.openUrl(activity, config.content);
                }
            } else if (TextUtils.equals(config.kind, StringDecoder.decode(new byte[]{}, ""))) {
                if (!TextUtils.isEmpty(config.extra)) {
                    AppUtils.openMarket(activity, config.extra, config.content);
                }
            } else if (TextUtils.equals(config.kind, StringDecoder.decode(new byte[]{}, ""))) {
                // On the first click the controller is fetched by placementId and the listener is
                // attached before show; later clicks reuse the cached controller and reattach the
                // listener only when a dialog exists, since onDismissed clears it.
                if (controller == null) {
                    controller = AdManager.getInstance().getControllers().get(config.placementId);
                    if (controller != null) {
                        controller.setListener(dialogListener);
                        controller.show();
                    }
                } else {
                    controller.show();
                    if (controller.getDialog() != null) {
                        controller.setListener(dialogListener);
                    }
                }
            }

            AdManager.getInstance().reportClick(this);
        } else {
            StringDecoder.decode(new byte[]{}, "");
        }
    }

    public void handleShown() {
        AdManager.getInstance().reportReward(this);
    }

    public void show() {
        if (controller != null) {
            controller.show();
        }
    }

    /**
     * Fields are set to null so the next showAt builds a fresh layout and popup; if removeView
     * throws, layout keeps its old value.
     */
    public void close() {
        if (layout != null) {
            try {
                if (layout.getParent() != null) {
                    ((ViewGroup) layout.getParent()).removeView(layout);
                }
                layout = null;
            } catch (Exception e) {
                StringDecoder.decode(new byte[]{}, "");
                e.printStackTrace();
            }
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        destroyController();
    }

    public void destroyController() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    public String getImageUrl() {
        if (layout != null) {
            return layout.getImageUrl();
        }
        return null;
    }

    public void showAt(Activity context, int width, int height, int x, int y) {
        String format = StringDecoder.decode(new byte[]{}, "") + width + StringDecoder.decode(new byte[]{}, "") + height + StringDecoder.decode(new byte[]{}, "") + x + StringDecoder.decode(new byte[]{}, "") + y;

        // A popup left over from a finishing activity is torn down first
        if (activity != null && activity.isFinishing()) {
            StringDecoder.decode(new byte[]{}, "");
            close();
        }
        // config must already be set here, because a new layout is built from it.
        activity = context;
        if (layout == null) {
            layout = new InmobiRelativeLayout(context, config, width, height);
        } else {
            // An existing layout is kept and only its images are reloaded, so repeated calls show
            // one view.
            layout.reloadImages();
        }
        if (popupWindow == null) {
            createPopup(activity, width, height, layout);
        }
        if (popupWindow != null && popupWindow.getContentView() == null) {
            popupWindow.setContentView(layout);
        }
        StringDecoder.decode(new byte[]{}, "");
        try {
            // Showing and recording happen only when the popup is not already visible, so repeated
            // showAt calls on a visible popup count a single impression. Adding the status bar
            // height shifts the placement down, for example y 100 with a 72 px bar gives 172.
            if (!popupWindow.isShowing()) {
                View rootView = activity.findViewById(android.R.id.content);
                popupWindow.showAtLocation(rootView, Gravity.START | Gravity.TOP, x, y + getStatusBarHeight(activity));
                recordShown();
            }
        } catch (Exception e) {
            StringDecoder.decode(new byte[]{}, "");
            e.printStackTrace();
        }

        // Set on every call, replacing any earlier listener on the same layout.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    public void recordShown() {
        if (frequencyCap != null) {
            frequencyCap.recordShown();
        }

        AdManager.getInstance().reportShown(this);
    }

    /**
     * Hides the controller's dialog but keeps the controller for reuse, unlike destroyController,
     * which releases it and clears the field.
     */
    public void dismissController() {
        if (controller != null) {
            controller.dismiss();
        }
    }

    public void reportReady() {
        AdManager.getInstance().reportReady(this);
    }


}
