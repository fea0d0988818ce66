/*
 * Wraps one AdDialog built from an AdConfig2 and forwards its H5Listener callbacks to an optional
 * DialogListener. The activity is held only through a WeakReference. After destroy, dialog and
 * listener are null, so every proxy method and dispatch becomes a no-op.
 */
package app.ads5;

import android.app.Activity;

import com.britelix.inmobi.sdk.views.InmobiLinearLayout;

import java.lang.ref.WeakReference;

import ui.AdDialog;

public class InterstitialController {
  private DialogListener listener;
  private AdDialog dialog;
  private WeakReference<Activity> activityRef;

  // ==  以下为对 dialog 的代理方法  ====
  public void loadContent() {
    if (dialog == null) {
      return;
    }
    dialog.reloadContent();
  }

  public AdDialog getDialog() {
    return dialog;
  }

  public void setListener(DialogListener listener) {
    this.listener = listener;
  }

  /**
   * Ignored when the dialog is already visible, so a second call does not restart the countdown.
   * The countdown is started and then reset immediately after showing.
   */
  public void show() {
    if (dialog == null || dialog.isShowing()) {
      return;
    }
    dialog.show();
    dialog.startCountdown();
    dialog.resetCountdown();
  }

  /**
   * Cancels the countdown after hiding, so a dismissed dialog fires no timer callback.
   */
  public void dismiss() {
    if (dialog == null) {
      return;
    }
    dialog.dismiss();
    dialog.cancelCountdown();
  }

  /**
   * Notifies onDismissed before releasing the dialog, while the listener is still set.
   * dispatchDismissed has already dismissed the dialog, so the later dismiss follows release.
   */
  public void destroy() {
    dispatchDismissed();
    if (dialog != null) {
      dialog.release();
      dialog.dismiss();
      dialog = null;
    }
    listener = null;
  }

  // =====  以下为私有实现的方法，和dialog view 的交互  =========
  private void dispatchRewardClicked() {
    if (listener != null) {
      listener.onRewardClicked();
    }
  }

  /**
   * The close button also comes here, so a user close and destroy send the same onDismissed
   * callback.
   */
  private void dispatchDismissed() {
    if (dialog != null) {
      dialog.dismiss();
    }
    if (listener != null) {
      listener.onDismissed();
    }
  }

  private void dispatchTimerFinished() {
    if (listener != null) {
      listener.onTimerFinished();
    }
  }

  // ---------------构造函数部分----------------------

  public InterstitialController(Activity activity, AdConfig2 config) {
    if (dialog != null) {
      return;
    }
    activityRef = new WeakReference<>(activity);
    dialog = new AdDialog(activity, config);
    // The anonymous listener holds a reference to this controller, which keeps it reachable as
    // long as the dialog is.
    dialog.setListener(new InmobiLinearLayout.H5Listener() {

      @Override
      public void onRewardClicked() {
        dispatchRewardClicked();
      }

      @Override
      public void onCloseClicked() {
        dispatchDismissed();
      }

      @Override
      public void onTimerFinished() {
        dispatchTimerFinished();
      }
    });
  }


  public interface DialogListener {

    public void onRewardClicked();

    public void onDismissed();

    public void onTimerFinished();

  }

}
