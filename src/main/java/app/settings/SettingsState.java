/*
 * Keeps the most recent settings data in a shared singleton and offers getters that return 0, an
 * empty string or null before any data arrives. storeData also writes the endpoint URL to
 * encrypted storage, only when nothing is stored yet, so getStoredToken can still answer from
 * storage when no data is held in memory.
 */
package app.settings;

import android.text.TextUtils;

import app.device.AppUtils;

import app.model3.SettingsResponse;

import codec.StringDecoder;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsSdk;

public class SettingsState {

    private SettingsResponse.SettingsData data;

    private static SettingsState instance = new SettingsState();

    public static SettingsState getInstance() {
        return instance;
    }

    public String getExtrasJson() {
        if (data == null || data.extras == null) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return AdsSdk.getDataStore().toJson(data.extras);
    }

    public long getTimeout() {
        if (data != null) {
            return getData().timeout;
        }
        return 0;
    }

    public SettingsResponse.SettingsData getData() {
        return data;
    }

    public void storeData(SettingsResponse.SettingsData response) {
        try {
            // Assigned before persisting, so the data is kept even if reading endpoints throws and
            // the exception is caught.
            this.data = response;

            // Only the first received value is persisted
            String token = AppUtils.getEncryptedString(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
            // Only the first URL is written; later ones are ignored while a non-empty value is
            // stored.
            if (TextUtils.isEmpty(token)) {
                AppUtils.saveEncryptedString(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), response.endpoints.endpointUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SettingsResponse.Layout getLayout() {
        if (data != null) {
            SettingsResponse.Layout layout = data.layout;
            if (layout != null) {
                return layout;
            }
        }
        return null;
    }

    public String getStoredToken() {
        if (data != null) {
            // With data in memory this returns the current response's URL, which can differ from
            // the first one kept in storage.
            return data.endpoints.endpointUrl;
        }

        return AppUtils.getEncryptedString(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public String getToken() {
        if (data != null) {
            return getData().token;
        }
        return "";
    }
}
