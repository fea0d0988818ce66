/*
 * Wraps an InmobiLinearLayout, built from an AdConfig2, in a dialog with no title that fills its
 * window, and passes reload, countdown and listener calls straight through to that layout. The
 * dialog owns the layout for its whole life, and release() is its teardown: afterwards the layout
 * is empty and has no listener.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import app.ads5.AdConfig2;

import com.britelix.inmobi.sdk.views.InmobiLinearLayout;

/** The H5 reward dialog of a self-promotion popup: a dialog that holds the popup's web page. */
public class AdDialog extends Dialog {

    private final InmobiLinearLayout layout;

    public AdDialog(Activity activity, AdConfig2 config) {
        super(activity);
        // The no-title feature must be requested before setContentView, because Android throws
        // once content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new InmobiLinearLayout(activity, config);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void reloadContent() {
        layout.reloadWebView();
    }

    public void startCountdown() {
        layout.startCountdown();
    }

    public void resetCountdown() {
        layout.resetCountdown();
    }

    public void cancelCountdown() {
        layout.cancelCountdown();
    }

    public void setListener(InmobiLinearLayout.H5Listener listener) {
        layout.setH5Listener(listener);
    }

    /** Stops the countdown and lets the page go. */
    public void release() {
        layout.cancelCountdown();
        layout.setH5Listener(null);
        layout.removeAllViews();
    }
}
