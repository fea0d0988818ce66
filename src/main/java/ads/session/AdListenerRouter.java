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

    private static AdListenerRouter INSTANCE = new AdListenerRouter();

    private final PendingResults pending = new PendingResults();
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
            pending.token = userId;
            return false;
        } else {
            pending.token = null;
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

    public void setDelegate(AdBridge l) {
        this.delegate = l;
    }

    public void sendPending() {
        // Stored results are replayed only once a session has been attached
        if(!AdSession.getInstance().ready){
            getInstance().setRegion(StringDecoder.decode(new byte[]{}, ""));
        } else {
            StringDecoder.decode(new byte[]{}, "");
            AdSdkFacade.getInstance().refreshAds();
            getInstance().resetStorage();
            boolean debug_mode = AdSdkFacade.getInstance().isEnabled();
            EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(debug_mode ? new byte[]{85} : new byte[]{9}, ""), true);
            setDebugMode(debug_mode);
            if (!TextUtils.isEmpty(AdSdkFacade.getInstance().getStringConfig())) {
                saveLocale(AdSdkFacade.getInstance().getStringConfig());
            }
            if (pending.entries != null) {
                saveEventList(pending.entries);
            }
            if (pending.adList != null) {
                StringDecoder.decode(new byte[]{}, "");
                saveAdList(pending.adList);
            }
            if (pending.secondEntries != null) {
                saveRequestList(pending.secondEntries);
            }
            if (pending.items != null) {
                saveImpressionList(pending.items);
            }
            if (pending.token != null) {
                saveUserId(pending.token);
            }
            if (pending.sessionId != null) {
                saveUrl(pending.sessionId);
            }
            if (pending.state != null) {
                saveTag(pending.state);
            }
            if (pending.eventName != null) {
                saveReferrer(pending.eventName);
            }
            if (pending.clickUrl != null) {
                saveSegment(pending.clickUrl);
            }
            if (pending.mediaUrl != null) {
                saveCustomData(pending.mediaUrl);
            }
            if (pending.statusMessage != null) {
                saveKeywords(pending.statusMessage);
            }
        }
    }

    @Override
    public boolean setDebugMode(boolean adOpt) {
        pending.optedIn = adOpt;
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
            pending.eventName = adData;
            return false;
        } else {
            pending.eventName = null;
            return true;
        }
    }

    @Override
    public boolean saveSegment(String adData) {
        boolean flag = delegate.saveSegment(adData);
        if (!flag) {
            pending.clickUrl = adData;
            return false;
        } else {
            pending.clickUrl = null;
            return true;
        }
    }

    @Override
    public boolean saveAdList(List<AdUnit> adList) {
        boolean flag = delegate.saveAdList(adList);
        if (!flag) {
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
            pending.secondEntries = adData;
            return false;
        } else {
            pending.secondEntries = null;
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
        pending.placement = adData;
        boolean flag = delegate.saveLocale(adData);
        return flag;
    }

    @Override
    public boolean saveKeywords(String adData) {
        boolean flag = delegate.saveKeywords(adData);
        if (!flag) {
            pending.statusMessage = adData;
            return false;
        } else {
            pending.statusMessage = null;
            return true;
        }
    }

    @Override
    public boolean saveTag(String adData) {
        boolean flag = delegate.saveTag(adData);
        if (!flag) {
            pending.state = adData;
            return false;
        } else {
            pending.state = null;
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
            pending.sessionId = adData;
            return false;
        } else {
            pending.sessionId = null;
            return true;
        }
    }

    @Override
    public boolean saveEventList(List<AdEntry> adData) {
        boolean flag = delegate.saveEventList(adData);
        if (!flag) {
            pending.entries = adData;
            return false;
        } else {
            pending.entries = null;
            return true;
        }
    }

    @Override
    public boolean saveImpressionList(List<AdRecord> adData) {
        boolean flag = delegate.saveImpressionList(adData);
        if (!flag) {
            pending.items = adData;
            return false;
        } else {
            pending.items = null;
            return true;
        }
    }

    @Override
    public boolean saveCustomData(String adData) {
        boolean flag = delegate.saveCustomData(adData);
        if (!flag) {
            pending.mediaUrl = adData;
            return false;
        } else {
            pending.mediaUrl = null;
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
        boolean optedIn;
        List<AdEntry> entries;
        List<AdUnit> adList;
        List<AdEntry> secondEntries;
        List<AdRecord> items;
        String token;
        String sessionId;
        String state;
        String eventName;
        String clickUrl;
        String mediaUrl;
        String statusMessage;
        String placement;

        public PendingResults() {
            entries = null;
            adList = null;
            secondEntries = null;
            items = null;
            token = null;
            sessionId = null;
            state = null;
            eventName = null;
            clickUrl = null;
            mediaUrl = null;
            statusMessage = null;
        }
    }
}
