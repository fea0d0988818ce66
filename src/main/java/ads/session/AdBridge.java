/*
 * Declares the write-only contract for session and ad data: one method per stored item, taking a
 * string, a boolean or a list of ad objects. AbstractBridge implements every method by delegating
 * to a single storage hook.
 */
package ads.session;

import com.britelix.inmobi.sdk.ads.AdRecord;
import com.britelix.inmobi.sdk.ads.AdEntry;
import com.britelix.inmobi.sdk.ads.AdUnit;

import java.util.List;

public interface AdBridge {

    /**
     * A boolean result reports whether the write succeeded, as given by the implementation's
     * storage call; the void methods give the caller no such feedback.
     */
    boolean saveCookie(String value);

    void setAdUnitId(String value);

    boolean saveAppId(String value);

    boolean saveUserId(String value);

    /**
     * In AbstractBridge this stores the given value under its key. Only clearLocation,
     * clearCampaign and clearAppVersion throw their argument away.
     */
    boolean clearSessionToken(String value);

    boolean setDebugMode(boolean value);

    void resetStorage();

    boolean saveDeviceId(String value);

    boolean saveAdvertisingId(String value);

    void clearLocation(String value);

    boolean saveReferrer(String value);

    boolean saveSegment(String value);

    /**
     * Implementations may serialize the whole list into a single stored string, as AbstractBridge
     * does with JSON.
     */
    boolean saveAdList(List<AdUnit> value);

    void clearCampaign(String value);

    void clearAppVersion(String value);

    void setCarrier(String value);

    boolean saveConsentString(String value);

    void setPublisherName(String value);

    void setPlacement(String value);

    boolean saveRequestList(List<AdEntry> value);

    void setCountry(String value);

    void setRegion(String value);

    boolean saveTimezone(String value);

    boolean saveLocale(String value);

    boolean saveKeywords(String value);

    boolean saveTag(String value);

    void setGender(String value);

    boolean saveUrl(String value);

    boolean saveEventList(List<AdEntry> value);

    boolean saveImpressionList(List<AdRecord> value);

    boolean saveCustomData(String value);

    void setExtra(String value);
}
