/*
 * Two callbacks that the host passes on from its Activity, each turned straight into event log
 * flags; nothing is kept between calls.
 */
package permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.britelix.inmobi.common.log.EventLog;

import codec.StringDecoder;

/** Puts the user's answers to permission requests and to the screens the app opened in the event log. */
public class PermissionTracker {

    private static final PermissionTracker instance = new PermissionTracker();

    private PermissionTracker() {
    }

    public static PermissionTracker getInstance() {
        return instance;
    }

    /** One flag per permission asked: 1 granted, 0 refused. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If either array is null, nothing is logged.
        if (permissions == null || grantResults == null) {
            return;
        }
        // The loop stops at the shorter array, so 3 permissions with 2 results log 2 flags.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            EventLog.logFlag(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : 0, false);
        }
    }

    /** The result code of a screen the app started for a result, under its request code. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The flag name is a prefix from StringDecoder followed by the request code. The result
        // code is the value, so RESULT_OK logs -1 and RESULT_CANCELED logs 0.
        EventLog.logFlag(StringDecoder.decode(new byte[]{}, "") + requestCode, resultCode, false);
    }
}
