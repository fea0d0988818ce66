/*
 * A static helper with no instances; getAppIdentifier calls the context directly, so a null
 * context throws NullPointerException.
 */
package app.device;

import android.content.Context;

/** What the SDK reads about the app itself. */
public final class AppInfo {

    private AppInfo() {
    }

    /** The app's own package name. */
    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }
}
