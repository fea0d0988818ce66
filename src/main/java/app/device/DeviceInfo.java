/*
 * Static readers of device facts. The token and operator readers take their context from
 * AdsContextHolder and give "" while it has none, while isConnected uses the caller's context.
 * Each reader turns a missing value into "" or false, never null.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

/** What the SDK reads about the device: its id, network, operator and model. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The device's id for this app (Android id), or "" before the SDK has a context. */
    public static String getDeviceToken() {
        Context context = AdsContextHolder.getContext();
        if (context == null) {
            return "";
        }
        // From Android 8.0, ANDROID_ID is scoped to the app's signing key and user, so other apps
        // see a different value.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // getActiveNetworkInfo is null when no network is active; an exception, such as the
            // NullPointerException from a null context, also gives false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** The mobile network operator's name, or "". */
    public static String getOperator() {
        Context context = AdsContextHolder.getContext();
        TelephonyManager manager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
