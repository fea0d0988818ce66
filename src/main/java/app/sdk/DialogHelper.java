/*
 * Shows at most one modal alert at a time over the current foreground activity. The positive
 * button opens a target app, a browser URL or this app's own identifier. Canceling or the neutral
 * button can end the process when the caller asks for it. A plain cancel without exit sets a flag
 * that suppresses every later dialog for the life of the singleton. The dialog references are kept
 * only to detect one that is still showing.
 */
package app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import app.device.AppInfo;
import app.device.AppUtils;

import ads.session.AdSession;

import codec.StringDecoder;

public class DialogHelper {

    /**
     * Single shared instance, so the cancelled flag and open-dialog references are global to the
     * process.
     */
    private static final DialogHelper INSTANCE = new DialogHelper();

    private DialogHelper() {

    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    private Dialog dialog = null;
    private AppCompatDialog appCompatDialog = null;
    /**
     * Once set by a cancel, showDialog returns at once for every later call; nothing in this class
     * clears it.
     */
    private boolean cancelled = false;

    /**
     * Picks the first available target: a non-empty package name, else a non-empty browser URI,
     * else this app's own identifier. Any failure to start the activity is caught and printed, so
     * a button tap never crashes.
     */
    private void performAction(Activity activity, final String pkg, String browser) {
        try {
            if (!TextUtils.isEmpty(pkg)) {
                AppUtils.startIntentForPackage(activity, pkg, AdSdkFacade.getInstance().getStringConfig());
            } else if (!TextUtils.isEmpty(browser)) {
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(browser));
                activity.startActivity(intent);
            } else {
                String defaultPkg = AppInfo.getAppIdentifier(AdsContextHolder.getContext());
                AppUtils.startIntentForPackage(activity, defaultPkg, AdSdkFacade.getInstance().getStringConfig());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(String message, final boolean exitOnCancel, final String pkg, final String browser) {

        // Nothing is shown while the session reports the app as not in the foreground.
        if (!AdSession.getInstance().inForeground) {  //应用不是用户正在使用，则不显示对话框
            return;
        }

        if(cancelled){
            return;
        }

        // An empty or null message is replaced by a default text.
        if (TextUtils.isEmpty(message)) {
            message = StringDecoder.decode(new byte[]{}, "");
        }

        final Activity activity = AdSession.getInstance().getActivity();
        // A destroyed activity cannot host a dialog, so showing stops here.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (activity instanceof Activity) {
            // Skips when a dialog from an earlier call is still on screen, so repeated calls do
            // not stack alerts.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            if (appCompatDialog != null && appCompatDialog.isShowing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setPositiveButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performAction(activity, pkg, browser);
                }
            });
            builder.setNeutralButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With exitOnCancel false the button only dismisses the dialog and leaves
                    // cancelled unchanged, so later calls can show it again.
                    if (exitOnCancel) {
                        System.exit(0);
                    }
                }
            });
            // Fires on back press or touch outside, which either ends the process or suppresses
            // future dialogs.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    if (exitOnCancel) {
                        System.exit(0);
                    }else {
                        cancelled = true;
                    }
                }
            });
            // Kept so the next call can see whether this dialog is still showing.
            dialog = builder.create();
            dialog.show();
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setPositiveButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performAction(activity, pkg, browser);
                }
            });
            builder.setNeutralButton(StringDecoder.decode(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitOnCancel) {
                        System.exit(0);
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitOnCancel) {
                        System.exit(0);
                    }else {
                        cancelled = true;
                    }
                }
            });
            appCompatDialog = builder.create();
            appCompatDialog.show();
        }
    }

}
