/*
 * Static helpers the SDK shares for storage and device actions. Every typed pref goes through
 * getPrefs, so all reads and writes land in one private SharedPreferences file. A read gives the
 * caller's default on a null context or a type clash, and a write does nothing on a null context.
 * Strings and files may be stored as Base64 of their UTF-8 bytes through the private encode and
 * decode pair. The other helpers wrap system settings, manifest meta-data, permission checks, link
 * and store intents and a chance roll, and they turn failures into defaults or printed stack
 * traces.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import codec.StringDecoder;

/**
 * The app's utilities: typed prefs (one prefs file for the whole SDK), encrypted-string prefs,
 * files, permissions, system settings, links and the chance roll. Every key is a hidden string,
 * so one key may hold values of several types: a read of the wrong type gives the default.
 */
public final class AppUtils {

    /**
     * These names come from StringDecoder once, at class load, and stay fixed for the process.
     * PREFS names the prefs file, MARKET_PREFIX goes before a package name to build the store URI,
     * and EXTRA_KEY names the extra handed to a launched package.
     */
    private static final String PREFS = StringDecoder.decode(new byte[]{}, "");
    private static final String MARKET_PREFIX = StringDecoder.decode(new byte[]{}, "");
    private static final String EXTRA_KEY = StringDecoder.decode(new byte[]{}, "");
    private static final Random random = new Random();

    private AppUtils() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type, for example a
     * key saved with saveLong and read here; the catch turns that into defaultValue. The long,
     * float and boolean readers below follow the same pattern.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        try {
            return context == null ? defaultValue : getPrefs(context).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void saveInt(Context context, String key, int value) {
        if (context != null) {
            getPrefs(context).edit().putInt(key, value).apply();
        }
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        try {
            return context == null ? defaultValue : getPrefs(context).getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void saveLong(Context context, String key, long value) {
        if (context != null) {
            getPrefs(context).edit().putLong(key, value).apply();
        }
    }

    public static float getFloatPref(Context context, String key, float defaultValue) {
        try {
            return context == null ? defaultValue : getPrefs(context).getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void saveFloat(Context context, String key, float value) {
        if (context != null) {
            getPrefs(context).edit().putFloat(key, value).apply();
        }
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        try {
            return context == null ? defaultValue : getPrefs(context).getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        if (context != null) {
            getPrefs(context).edit().putBoolean(key, value).apply();
        }
    }

    /** A String pref kept encoded (Base64 of its UTF-8 bytes). */
    public static String getEncryptedString(Context context, String key, String defaultValue) {
        try {
            String stored = context == null ? null : getPrefs(context).getString(key, null);
            // decode throws IllegalArgumentException when the stored text is not valid Base64, and
            // getString throws ClassCastException when the key holds a non-String; both give
            // defaultValue.
            return stored == null ? defaultValue : decode(stored);
        } catch (ClassCastException | IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public static void saveEncryptedString(Context context, String key, String value) {
        if (context != null) {
            // SharedPreferences treats a null value as removing the key, so a later read returns
            // the caller's default.
            getPrefs(context).edit().putString(key, value == null ? null : encode(value)).apply();
        }
    }

    private static String encode(String text) {
        // decode uses the same NO_WRAP flag, so values round-trip on one line; for example, "hi"
        // is stored as "aGk=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The app's private file kept under a name: named by the name's hash, so that any name, a blank one too, is a file. */
    private static File fileOf(Context context, String name) {
        // hashCode may be negative, and toHexString prints its two's-complement form, so a hash of
        // -1 gives the file name "ffffffff" with no minus sign.
        return new File(context.getFilesDir(), Integer.toHexString(name.hashCode()));
    }

    /** The app's private file under that name, as text ("" when it can't be read); encoded files are decoded. */
    public static String readFile(Context context, String name, boolean encrypted) {
        // Any failure, a missing file included, ends in the catch and gives "", so callers can't
        // tell an absent file from an empty one.
        try (InputStream in = new FileInputStream(fileOf(context, name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // With a non-empty buffer, read blocks until it has at least one byte or returns -1 at
            // the end of the stream, so > 0 ends the loop only at end of file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole file is gathered before it is turned into text, so a multi-byte UTF-8
            // character split across two reads stays intact; for an encoded file, a decode failure
            // also lands in the catch and gives "".
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return encrypted ? decode(text) : text;
        } catch (Exception e) {
            return "";
        }
    }

    public static void writeFile(Context context, String name, String content, boolean encrypted) {
        // FileOutputStream truncates an existing file, so each write replaces the whole content; a
        // failure is only printed.
        try (OutputStream out = new FileOutputStream(fileOf(context, name))) {
            out.write((encrypted ? encode(content) : content).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A flat JSON object as a map of texts; null when the text is not a JSON object. */
    public static Map<String, String> parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into text: a nested object becomes its JSON text and
                // a number its decimal form.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** A meta-data value of the app's manifest, or "". */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; a present value of
            // any type, for example the integer 5, comes back as the text "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /** True with the given chance (0 never, 1 or more always). */
    public static boolean rollChance(float chance) {
        // For a chance of 0.25 the result is true when the draw in [0, 1) falls below 0.25, about
        // one call in four; 0 and negative chances give false, and 1 or more give true, without
        // drawing.
        return chance >= 1f || (chance > 0f && random.nextFloat() < chance);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission)
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may write the system settings (an app-op the user grants). */
    public static boolean hasAppOpPermission() {
        Context context = AdsContextHolder.getContext();
        if (context == null) {
            return false;
        }
        // Android releases before 6.0 (API 23) have no user grant for writing settings, and
        // canWrite does not exist there, so they get true without the check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean hasSetting(Context context, String key) {
        try {
            // getString gives null for a missing key, which makes the result false; any exception
            // also gives false.
            return context != null && Settings.System.getString(context.getContentResolver(), key) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** A system setting as a number, or -1 when it is missing or can't be read. */
    public static float getFloatSetting(String key) {
        Context context = AdsContextHolder.getContext();
        try {
            // getFloat's own default covers a missing key and the catch covers a value that can't
            // be parsed, so -1 stands for both; a setting that really holds -1 reads the same way.
            return context == null ? -1 : Settings.System.getFloat(context.getContentResolver(), key, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static void updateSetting(Activity activity, String key, int value) {
        try {
            // Without the grant that hasAppOpPermission checks, putInt throws; the failure is only
            // printed, so the call returns as if nothing happened.
            Settings.System.putInt(activity.getContentResolver(), key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The default setting is the screen brightness. */
    public static void updateDefaultSetting(Activity activity, int value) {
        // The value is written unchanged, so callers must keep to the platform's brightness range
        // of 0 to 255.
        updateSetting(activity, Settings.System.SCREEN_BRIGHTNESS, value);
    }

    public static void removeSetting(Activity activity, String key) {
        try {
            Settings.System.putString(activity.getContentResolver(), key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The store page of the package; the url when no store app takes it. */
    public static void openMarket(Activity activity, String packageName, String url) {
        try {
            // The fallback runs only when startActivity throws; with a null or empty url, nothing
            // opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PREFIX + packageName)));
        } catch (Exception e) {
            if (!TextUtils.isEmpty(url)) {
                openUrl(activity, url);
            }
        }
    }

    /** Starts the installed package, handing it the value; else opens its store page. */
    public static void startIntentForPackage(Activity activity, String packageName, String value) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            // No fallback url is passed here, so if no store app takes the store URI either,
            // nothing opens.
            openMarket(activity, packageName, null);
            return;
        }
        // The value travels under the EXTRA_KEY name, and the launched package can read it from
        // the intent it is started with.
        launch.putExtra(EXTRA_KEY, value);
        try {
            activity.startActivity(launch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
