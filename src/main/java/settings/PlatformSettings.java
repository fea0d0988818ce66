/*
 * Both values are read fresh on every call: the locale from the JVM default, the version from
 * PackageManager through the shared context.
 */
package settings;

import android.content.Context;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import java.util.Locale;

/** What the platform tells of the app: the device's locale and the app's version name. */
public class PlatformSettings {

    private static final PlatformSettings INSTANCE = new PlatformSettings();

    private PlatformSettings() {
    }

    public static PlatformSettings getInstance() {
        return INSTANCE;
    }

    public String getLocale() {
        // Locale.toString joins language and country with an underscore, e.g. en_US.
        return Locale.getDefault().toString();
    }

    /** The app's version name, or "" when it can't be read. */
    public String getAppVersion() {
        // A missing context or a failed package lookup lands in the catch, so callers always get a
        // string.
        try {
            Context context = AdsContextHolder.getContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
