/*
 * Holds one instance built at class load; getChannelId reads a manifest meta-data entry through
 * AppUtils on every call, using the context from AdsContextHolder.
 */
package app.settings;

import app.device.AppUtils;
import codec.StringDecoder;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

/** The app's own settings from its manifest: the distribution channel that ad networks are told. */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** The channel id in the manifest's meta-data, or "" when there is none. */
    public String getChannelId() {
        // Without a context, getMetaDataString fails inside its own catch, so the result is "".
        return AppUtils.getMetaDataString(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
    }
}
