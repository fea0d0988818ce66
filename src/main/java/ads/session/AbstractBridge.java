/*
 * Routes every setter of AdBridge into the single abstract storeValue(key, value) hook, so a
 * subclass decides where values are actually kept. Each method decodes its own key at call time
 * and passes the value as text. Strings pass unchanged, a boolean or region is turned into text by
 * concatenation, and lists are serialized to JSON through AdsSdk.getDataStore(). Methods that
 * return boolean pass storeValue's result straight back to the caller; void methods drop it.
 */
package ads.session;

import com.britelix.inmobi.sdk.ads.AdRecord;
import com.britelix.inmobi.sdk.ads.AdsSdk;
import com.britelix.inmobi.sdk.ads.AdEntry;
import com.britelix.inmobi.sdk.ads.AdUnit;

import java.util.List;

import codec.StringDecoder;

/**
 * A subclass only has to implement storeValue; the key decoding and value conversion for every
 * AdBridge setter stay here.
 */
public abstract class AbstractBridge implements AdBridge {
    @Override
    public void setAdUnitId(String value) {
        // The key is decoded again on every call rather than cached, so each write pays the
        // decoding cost.
        storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveAppId(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveUserId(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean clearSessionToken(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean setDebugMode(boolean value) {
        // Concatenating with an empty string turns the flag into text, so true is stored as "true"
        // and false as "false".
        return storeValue(StringDecoder.decode(new byte[]{},
                ""), value + "");
    }

    @Override
    public boolean saveCookie(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void resetStorage() {
        // Both the key and the stored value are decoded here, so unlike the other setters nothing
        // comes from the caller.
        storeValue(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean saveDeviceId(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveAdvertisingId(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void clearLocation(String value) {
        // The argument is ignored and an empty string is stored under the key; clearCampaign and
        // clearAppVersion follow the same pattern.
        storeValue(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean saveReferrer(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveSegment(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveAdList(List<AdUnit> value) {
        // The list is turned into one JSON string before storing, so the whole list is written
        // under one key and its elements are not stored separately.
        return storeValue(StringDecoder.decode(new byte[]{}, ""), AdsSdk.getDataStore().toJson(value));
    }

    @Override
    public void clearCampaign(String value) {
        storeValue(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void clearAppVersion(String value) {
        storeValue(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void setCarrier(String value) {
        storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveConsentString(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void setPublisherName(String value) {
        storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void setPlacement(String value) {
        storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveRequestList(List<AdEntry> value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), AdsSdk.getDataStore().toJson(value));
    }

    @Override
    public void setCountry(String value) {
        storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void setRegion(String value) {
        // Concatenation never yields null: a null region is stored as the four-character text
        // "null", not as a missing value.
        storeValue(StringDecoder.decode(new byte[]{},
                ""), value + "");
    }

    @Override
    public boolean saveTimezone(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveLocale(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveKeywords(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean saveTag(String value) {
        return storeValue(StringDecoder.decode(new byte[]{},
                ""), value);
    }

    @Override
    public void setGender(String value) {
        storeValue(StringDecoder.decode(new byte[]{},
                ""), value);
    }

    @Override
    public boolean saveUrl(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""),
                value);
    }

    @Override
    public boolean saveEventList(List<AdEntry> value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), AdsSdk.getDataStore().toJson(value));
    }

    @Override
    public boolean saveImpressionList(List<AdRecord> value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), AdsSdk.getDataStore().toJson(value));
    }

    @Override
    public boolean saveCustomData(String value) {
        return storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void setExtra(String value) {
        storeValue(StringDecoder.decode(new byte[]{}, ""), value);
    }

    /**
     * Receives the decoded key and the already converted text. Its boolean result is what the
     * boolean-returning setters report, so returning false signals a failed write to those
     * callers.
     */
    protected abstract boolean storeValue(String key, String value);
}
