/*
 * Singleton AdBridge that forwards every call to a replaceable delegate. The delegate starts as
 * LoggingAdListener and is swapped by AdSession.attach. Several save methods keep their argument
 * in a PendingResults record when the delegate returns false, and clear it when the delegate
 * accepts. sendPending can then replay those values once the session is ready. setDebugMode and
 * saveLocale record their argument whatever the result. Nothing here synchronizes access to
 * delegate or pending.
 */
package ads.session;

import android.text.TextUtils;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdEntry;
import com.britelix.inmobi.sdk.ads.AdRecord;
import com.britelix.inmobi.sdk.ads.AdUnit;

import java.util.List;

import codec.StringDecoder;
import app.sdk.AdSdkFacade;

public class AdListenerRouter implements AdBridge {

    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created eagerly at class load. The private constructor keeps it the only instance handed out
     * by getInstance.
     */
    private static AdListenerRouter INSTANCE = new AdListenerRouter();

    /**
     * Holds the latest rejected value for each tracked field, so a second rejection overwrites the
     * first.
     */
    private final PendingResults pending = new PendingResults();
    /**
     * The default delegate rejects every boolean save. Until setDelegate runs, each tracked save
     * therefore leaves its value in pending.
     */
    private AdBridge delegate = new LoggingAdListener();

    private AdListenerRouter() {
    }

    public static AdListenerRouter getInstance() {
        return INSTANCE;
    }

    @Override
    public void setAdUnitId(String adData) {
        delegate.setAdUnitId(adData);
    }

    @Override
    public boolean saveAppId(String adData) {
        // The result passes through unchanged. Unlike saveUserId, nothing is kept for replay when
        // the delegate refuses.
        boolean flag = delegate.saveAppId(adData);
        if (!flag) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean saveUserId(String userId) {
        boolean flag = delegate.saveUserId(userId);
        if (!flag) {
            // The rejected id is kept for sendPending. A later successful save of any id clears
            // it.
            pending.userId = userId;
            return false;
        } else {
            pending.userId = null;
            return true;
        }
    }

    @Override
    public boolean clearSessionToken(String adData) {
        boolean flag = delegate.clearSessionToken(adData);
        if (!flag) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces the target for all later calls. Values already in pending stay where they are and
     * are not resent until sendPending runs.
     */
    public void setDelegate(AdBridge delegate) {
        this.delegate = delegate;
    }

    public void sendPending() {
        // Stored results are replayed only once a session has been attached
        if(!AdSession.getInstance().ready){
            // Without a ready session this only forwards a region value to the delegate and leaves
            // pending untouched.
            getInstance().setRegion(StringDecoder.decode(new byte[]{}, ""));
        } else {
            StringDecoder.decode(new byte[]{}, "");
            // Once ready, ads are refreshed and delegate storage is reset before the replay, so
            // the stored values are written into the freshly reset state.
            AdSdkFacade.getInstance().refreshAds();
            getInstance().resetStorage();
            // isEnabled chooses which of two single-byte strings is logged. The flag is then
            // pushed to the delegate through setDebugMode, which also records it in
            // pending.debugMode.
            boolean debug_mode = AdSdkFacade.getInstance().isEnabled();
            EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(debug_mode ? new byte[]{85} : new byte[]{9}, ""), true);
            setDebugMode(debug_mode);
            // The locale is saved only for a non-empty config string, so a null or empty value
            // skips it.
            if (!TextUtils.isEmpty(AdSdkFacade.getInstance().getStringConfig())) {
                saveLocale(AdSdkFacade.getInstance().getStringConfig());
            }
            // Each replay goes through this router's own save method. A value the new delegate
            // still rejects stays in pending, and one it accepts is cleared. The lists are
            // replayed first, then the string fields.
            if (pending.eventList != null) {
                saveEventList(pending.eventList);
            }
            if (pending.adList != null) {
                StringDecoder.decode(new byte[]{}, "");
                saveAdList(pending.adList);
            }
            if (pending.requestList != null) {
                saveRequestList(pending.requestList);
            }
            if (pending.impressionList != null) {
                saveImpressionList(pending.impressionList);
            }
            if (pending.userId != null) {
                saveUserId(pending.userId);
            }
            if (pending.url != null) {
                saveUrl(pending.url);
            }
            if (pending.tag != null) {
                saveTag(pending.tag);
            }
            if (pending.referrer != null) {
                saveReferrer(pending.referrer);
            }
            if (pending.segment != null) {
                saveSegment(pending.segment);
            }
            if (pending.customData != null) {
                saveCustomData(pending.customData);
            }
            if (pending.keywords != null) {
                saveKeywords(pending.keywords);
            }
        }
    }

    @Override
    public boolean setDebugMode(boolean adOpt) {
        // Recorded before delegating, whatever the result.
        pending.debugMode = adOpt;
        return delegate.setDebugMode(adOpt);
    }

    @Override
    public boolean saveCookie(String adData) {
        boolean flag = delegate.saveCookie(adData);
        if (!flag) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void resetStorage() {
        // Pass-through only, so pending values survive a reset and can still be replayed
        // afterwards.
        delegate.resetStorage();
    }

    @Override
    public boolean saveDeviceId(String adData) {
        boolean flag = delegate.saveDeviceId(adData);
        if (!flag) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean saveAdvertisingId(String adData) {
        boolean flag = delegate.saveAdvertisingId(adData);
        if (!flag) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void clearLocation(String adData) {
        delegate.clearLocation(adData);
    }

    @Override
    public boolean saveReferrer(String adData) {
        boolean flag = delegate.saveReferrer(adData);
        if (!flag) {
            pending.referrer = adData;
            return false;
        } else {
            pending.referrer = null;
            return true;
        }
    }

    @Override
    public boolean saveSegment(String adData) {
        boolean flag = delegate.saveSegment(adData);
        if (!flag) {
            pending.segment = adData;
            return false;
        } else {
            pending.segment = null;
            return true;
        }
    }

    @Override
    public boolean saveAdList(List<AdUnit> adList) {
        boolean flag = delegate.saveAdList(adList);
        if (!flag) {
            // Only the list reference is stored. Changes the caller makes to the list after this
            // call therefore show up when it is replayed.
            pending.adList = adList;
            return false;
        } else {
            pending.adList = null;
            return true;
        }
    }


    @Override
    public void clearCampaign(String adData) {
        delegate.clearCampaign(adData);
    }

    @Override
    public void clearAppVersion(String adData) {
        delegate.clearAppVersion(adData);
    }

    @Override
    public void setCarrier(String adData) {
        delegate.setCarrier(adData);
    }

    @Override
    public boolean saveConsentString(String adData) {
        boolean flag = delegate.saveConsentString(adData);
        if (!flag) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setPublisherName(String adData) {
        delegate.setPublisherName(adData);
    }

    @Override
    public void setPlacement(String adData) {
        delegate.setPlacement(adData);
    }

    @Override
    public boolean saveRequestList(List<AdEntry> adData) {
        boolean flag = delegate.saveRequestList(adData);
        if (!flag) {
            // Same accept-or-keep rule as the other tracked lists. A null argument that is
            // rejected leaves nothing to replay, since sendPending skips null fields.
            pending.requestList = adData;
            return false;
        } else {
            pending.requestList = null;
            return true;
        }
    }

    @Override
    public void setCountry(String adData) {
        delegate.setCountry(adData);
    }

    @Override
    public void setRegion(String adData) {
        delegate.setRegion(adData);
    }

    @Override
    public boolean saveTimezone(String adData) {
        boolean flag = delegate.saveTimezone(adData);
        if (!flag) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean saveLocale(String adData) {
        // Stored before asking the delegate and regardless of its answer. sendPending re-saves the
        // locale from config, not from this field.
        pending.locale = adData;
        return delegate.saveLocale(adData);
    }

    @Override
    public boolean saveKeywords(String adData) {
        boolean flag = delegate.saveKeywords(adData);
        if (!flag) {
            pending.keywords = adData;
            return false;
        } else {
            pending.keywords = null;
            return true;
        }
    }

    @Override
    public boolean saveTag(String adData) {
        boolean flag = delegate.saveTag(adData);
        if (!flag) {
            pending.tag = adData;
            return false;
        } else {
            pending.tag = null;
            return true;
        }
    }

    @Override
    public void setGender(String adData) {
        delegate.setGender(adData);
    }

    @Override
    public boolean saveUrl(String adData) {
        boolean flag = delegate.saveUrl(adData);
        if (!flag) {
            pending.url = adData;
            return false;
        } else {
            pending.url = null;
            return true;
        }
    }

    @Override
    public boolean saveEventList(List<AdEntry> adData) {
        boolean flag = delegate.saveEventList(adData);
        if (!flag) {
            pending.eventList = adData;
            return false;
        } else {
            pending.eventList = null;
            return true;
        }
    }

    @Override
    public boolean saveImpressionList(List<AdRecord> adData) {
        boolean flag = delegate.saveImpressionList(adData);
        if (!flag) {
            pending.impressionList = adData;
            return false;
        } else {
            pending.impressionList = null;
            return true;
        }
    }

    @Override
    public boolean saveCustomData(String adData) {
        boolean flag = delegate.saveCustomData(adData);
        if (!flag) {
            pending.customData = adData;
            return false;
        } else {
            pending.customData = null;
            return true;
        }
    }

    @Override
    public void setExtra(String adData) {
        delegate.setExtra(adData);
    }

    /**
     * Values the delegate did not accept, kept to be replayed by sendPending.
     */
    public static class PendingResults {
        boolean debugMode;
        List<AdEntry> eventList;
        List<AdUnit> adList;
        List<AdEntry> requestList;
        List<AdRecord> impressionList;
        String userId;
        String url;
        String tag;
        String referrer;
        String segment;
        String customData;
        String keywords;
        String locale;

        /**
         * Every replayable field starts null, so sendPending has nothing to replay until some save
         * has been rejected.
         */
        public PendingResults() {
            eventList = null;
            adList = null;
            requestList = null;
            impressionList = null;
            userId = null;
            url = null;
            tag = null;
            referrer = null;
            segment = null;
            customData = null;
            keywords = null;
        }
    }
}
