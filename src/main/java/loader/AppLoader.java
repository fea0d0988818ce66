/*
 * Reads the key map once per init call. When it has entries, Bigo is started first with three
 * values looked up in it, and then the whole map goes to MediationSdk.
 */
package loader;

import android.app.Application;

import app.ads3.BigoAdManager;
import codec.StringDecoder;

import com.miterix.fyber.display.MediationSdk;

import java.util.Map;

import settings.AdConfig2;

/**
 * Starts the ad networks that the SDK's keys (settings.AdConfig2) name: the Bigo SDK with its app
 * id and its rewarded and interstitial slots, and the mediation set-up with the whole key map.
 * Without keys nothing is started.
 */
public class AppLoader {

    private static final AppLoader INSTANCE = new AppLoader();

    private AppLoader() {
    }

    public static AppLoader getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        Map<String, String> keys = AdConfig2.getInstance().getParams();
        // A null or empty map returns before either network is touched.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        // Each value is looked up by a key that StringDecoder gives; a key missing from the map
        // passes null to BigoAdManager.
        BigoAdManager.getInstance().init(application, keys.get(StringDecoder.decode(new byte[]{}, "")),
                keys.get(StringDecoder.decode(new byte[]{}, "")), keys.get(StringDecoder.decode(new byte[]{}, "")));
        MediationSdk.configureFromMap(application, keys);
    }
}
