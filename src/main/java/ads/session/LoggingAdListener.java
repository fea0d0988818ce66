/*
 * Fallback AdBridge that AdListenerRouter uses until a real bridge is attached. Every method
 * except saveCookie writes an error-level log line with a fixed decoded message, and some append
 * the argument. Every boolean method returns false. The router treats false as a rejection, so
 * values sent while this listener is active stay in the router's pending record for later replay.
 */
package ads.session;

import android.util.Log;

import com.britelix.inmobi.sdk.ads.AdEntry;
import com.britelix.inmobi.sdk.ads.AdRecord;
import com.britelix.inmobi.sdk.ads.AdUnit;

import java.util.List;

import codec.StringDecoder;

public class LoggingAdListener implements AdBridge {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    @Override
    public void setAdUnitId(String adData) {
        // The raw argument is appended by string concatenation, so a null value is logged as the
        // text "null".
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adData);
    }

    @Override
    public boolean saveAppId(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Returning false tells the router the value was not taken. For saveAppId the router keeps
        // nothing for replay.
        return false;
    }

    @Override
    public boolean saveUserId(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        // This false is what makes the router hold the user id in pending until a real delegate
        // accepts it.
        return false;
    }

    @Override
    public boolean clearSessionToken(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public boolean setDebugMode(boolean adOpt) {
        // The boolean is appended as "true" or "false". Returning false does not stop the router
        // from recording the flag.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adOpt);
        return false;
    }

    @Override
    public void resetStorage() {
        // Only logs, so nothing is actually reset while this listener is the delegate.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean saveDeviceId(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public boolean saveAdvertisingId(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public void clearLocation(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean saveReferrer(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public boolean saveSegment(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public boolean saveAdList(List<AdUnit> adList) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The list is neither logged nor stored. Only the router's pending reference to it
        // survives.
        return false;
    }

    @Override
    public void clearCampaign(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void clearAppVersion(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setCarrier(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adData);
    }

    @Override
    public boolean saveConsentString(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public void setPublisherName(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adData);
    }

    @Override
    public void setPlacement(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adData);
    }

    @Override
    public boolean saveRequestList(List<AdEntry> adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Rejecting this list leaves it in the router's pending record, and sendPending then
        // passes it to whichever delegate is attached.
        return false;
    }

    @Override
    public void setCountry(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adData);
    }

    @Override
    public void setRegion(String adData) {
        // Unlike setCountry, the region value is not appended. The value sendPending passes here
        // before the session is ready therefore does not appear in the log.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean saveTimezone(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public boolean saveLocale(String adData) {
        // Returns false even though the router has already stored the locale before calling this
        // method.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adData);
        return false;
    }

    @Override
    public boolean saveKeywords(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public boolean saveTag(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public void setGender(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adData);
    }

    @Override
    public boolean saveUrl(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public boolean saveEventList(List<AdEntry> adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public boolean saveImpressionList(List<AdRecord> adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        // As with the other list methods, the records are not logged, only rejected.
        return false;
    }

    @Override
    public boolean saveCustomData(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return false;
    }

    @Override
    public void setExtra(String adData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adData);
    }

    @Override
    public boolean saveCookie(String adData) {
        // The only method that logs nothing. It still returns false, which the router passes back
        // unchanged without keeping the cookie.
        return false;
    }
}
