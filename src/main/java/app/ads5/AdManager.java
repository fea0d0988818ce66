/*
 * A singleton that keeps one AdPopup per placement id, built from JSON text by parseAds and
 * updated in place on later parses. showAdAt shows a popup only when its FrequencyCap allows it,
 * and then creates an InterstitialController for popups of one particular kind. The report methods
 * send shown and click events to EventLog, and send every report to the PlatformListener as a
 * small JSON string from buildJson. parseAds must run for a placement before showAdAt, playAd,
 * closeAd or finishAd can do anything, because findAd returns null until then. Both maps are plain
 * HashMaps owned by this single instance.
 */
package app.ads5;

import android.app.Activity;
import android.text.TextUtils;

import com.britelix.inmobi.common.log.EventLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.platform.PlatformListener;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.common.adjust.DebugUtil;
import codec.StringDecoder;

/**
 * 这是一个管理类
 */
public class AdManager {
  /**
   * Created eagerly when the class loads, so getInstance never returns null.
   */
  private static final AdManager instance = new AdManager();

  /**
   * Keyed by placement id. Only parseAds adds entries and nothing here removes them, so a popup
   * and its FrequencyCap survive later parses.
   */
  private Map<String, AdPopup> ads = new HashMap<String, AdPopup>();
  /**
   * Keyed by config.placementId. Entries exist only for popups whose kind matches the constant
   * checked in createController and removeController.
   */
  private Map<String, InterstitialController> controllers = new HashMap<>();
  /**
   * May be null. Each report method checks it before building JSON, so events still reach EventLog
   * without a listener.
   */
  private PlatformListener listener;

  private AdManager() {}

  /**
   * Returns null for any id that parseAds never stored. parseAds skips empty ids, so a null or
   * empty id always returns null.
   */
  private AdPopup findAd(String placementID) {
    if (ads.containsKey(placementID)) {
      return ads.get(placementID);
    }
    return null;
  }

  /**
   * putOpt leaves out a key whose value is null, so a null kind or reward simply drops that field.
   * A null config, or any exception while building, returns the fallback string instead of null.
   */
  private String buildJson(AdConfig2 config, String reward) {
    try {
      String json = null;
      if (config != null) {
        JSONObject result = new JSONObject();
        result.putOpt(StringDecoder.decode(new byte[]{}, ""), config.placementId);
        result.putOpt(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        result.putOpt(StringDecoder.decode(new byte[]{}, ""), config.kind);
        result.putOpt(StringDecoder.decode(new byte[]{}, ""), reward);
        json = result.toString();
      }
      return (json == null ? StringDecoder.decode(new byte[]{}, "") : json);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return StringDecoder.decode(new byte[]{}, "");
  }

  /**
   * 创建插屏广告的控制器
   */
  private void createController(Activity activity, String placeId) {
    // Does nothing when the placement is unknown, the kind differs, or a controller already
    // exists. A placement therefore has at most one controller, and repeated showAdAt calls keep
    // the first one.
    AdPopup popup = findAd(placeId);
    if (popup == null) {
      return;
    }
    String kind = popup.config.kind;
    if (!TextUtils.equals(kind, StringDecoder.decode(new byte[]{}, ""))) {
      return;
    }
    String placementId = popup.config.placementId;
    if (controllers.containsKey(placementId)) {
      return;
    }
    InterstitialController controller = new InterstitialController(activity, popup.config);
    controllers.put(placementId, controller);
  }


  /**
   * Sends String.hashCode of the image URL and of config.content as decimal strings, or "" when a
   * value is empty or null. For example, "abc" gives 97·31² + 98·31 + 99 = 96354, which is sent as
   * "96354".
   */
  private void logAdEvent(AdPopup popup, String key) {
    String content = popup.getImageUrl();
    String contentHash = !TextUtils.isEmpty(content) ? Integer.toString(content.hashCode()) : "";

    String ctaUrl = popup.config.content;

    String urlHash = !TextUtils.isEmpty(ctaUrl) ? Integer.toString(ctaUrl.hashCode()) : "";
    logEvent(key, StringDecoder.decode(new byte[]{}, ""), 0, "",
            "", StringDecoder.decode(new byte[]{}, ""),
            popup.config.placementId, contentHash, content, urlHash, ctaUrl);
  }


  /**
   * Nests the field values under a params object inside an event object, then hands it to
   * EventLog. JSONObject.put removes a key when its value is null, so null arguments are simply
   * absent. Exceptions are printed and swallowed, so logging never fails the caller.
   */
  private void logEvent(String eventName, String category, double value, String name, String actionName,
                        String fullNode, String placementId, String contentHash, String content, String replaceUrlHash, String replaceUrl) {
    try {
      JSONObject event = new JSONObject();
      JSONObject params = new JSONObject();
      params.put(StringDecoder.decode(new byte[]{}, ""), eventName);
      params.put(StringDecoder.decode(new byte[]{}, ""), category);
      params.put(StringDecoder.decode(new byte[]{}, ""), name);
      params.put(StringDecoder.decode(new byte[]{}, ""), actionName);
      params.put(StringDecoder.decode(new byte[]{}, ""), fullNode);
      params.put(StringDecoder.decode(new byte[]{}, ""), placementId);
      params.put(StringDecoder.decode(new byte[]{}, ""), value);
      params.put(StringDecoder.decode(new byte[]{}, ""), contentHash);
      params.put(StringDecoder.decode(new byte[]{}, ""), content);
      params.put(StringDecoder.decode(new byte[]{}, ""), replaceUrlHash);
      params.put(StringDecoder.decode(new byte[]{}, ""), replaceUrl);
      event.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
      event.put(StringDecoder.decode(new byte[]{}, ""), params);
      EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), event);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Passes every argument to EventLog.logAdEvent unchanged; the placement id is given separately
   * here, and the callers also pass it as the kind argument.
   */
  private void logRaw(String action, String category, String kind, String actionName, String fullName,
                      double value, String sloName, String userPercent, String sloIgnore, String placementId) {
    EventLog.logAdEvent(action, category, kind, actionName, fullName, value, sloName, userPercent, sloIgnore, placementId);
  }

  public static AdManager getInstance() {
    return instance;
  }

  /**
   * Uses the same kind filter as createController. It only drops the map entry and does not call
   * destroy on the controller.
   */
  private void removeController(String placementId) {
    AdPopup popup = findAd(placementId);
    if (popup == null) {
      return;
    }
    String kind = popup.config.kind;
    if (!TextUtils.equals(kind, StringDecoder.decode(new byte[]{}, ""))) {
      return;
    }
    controllers.remove(popup.config.placementId);
  }

  /**
   * Logs the event in two ways, the raw ad event and the hashed content event, and then tells the
   * listener through load. Popups or configs that are null are ignored silently.
   */
  public void reportShown(AdPopup popup) {
    if (popup == null) {
      return;
    }
    if (popup.config == null) {
      return;
    }

    logRaw(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), popup.config.placementId,
            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "",
            StringDecoder.decode(new byte[]{}, ""), popup.config.placementId);

    logAdEvent(popup, StringDecoder.decode(new byte[]{}, ""));

    if (listener != null) {
      String json = buildJson(popup.config, StringDecoder.decode(new byte[]{}, ""));
      listener.load(json);
    }
  }

  /**
   * Unlike showAdAt, this shows the popup without consulting its FrequencyCap and creates no
   * controller.
   */
  public void playAd(String placeId) {
    AdPopup popup = findAd(placeId);
    if (popup != null) {
      popup.show();
    }
  }

  /**
   * Expects a root object holding a nested object, which holds an array of ad entries. A missing
   * level returns silently, and malformed JSON is printed and ignored. Entries that are not
   * objects or have no placement id are skipped, and the remaining entries are applied one after
   * another.
   */
  public void parseAds(String text) {
    if (DebugUtil.isDebuggable(AdsContextHolder.getContext())) {
      StringDecoder.decode(new byte[]{}, "");
    }
    try {
      JSONObject obj = new JSONObject(text);
      JSONObject adPopupobj = obj.optJSONObject(StringDecoder.decode(new byte[]{}, ""));
      if (adPopupobj == null) {
        return;
      }
      JSONArray iObj = adPopupobj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
      if (iObj == null) {
        return;
      }
      for (int i = 0; i < iObj.length(); i++) {
        JSONObject adobj = iObj.optJSONObject(i);
        if (adobj == null) {
          continue;
        }
        String placeId = adobj.optString(StringDecoder.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(placeId)) {
          continue;
        }
        // An existing popup is reused, so its config, FrequencyCap and stored count stay attached
        // to the same object across parses.
        AdPopup popup = findAd(placeId);
        if (popup == null) {
          popup = new AdPopup();
          ads.put(placeId, popup);
        }
        String title = adobj.optString(StringDecoder.decode(new byte[]{}, ""), "");
        String creativeId = adobj.optString(StringDecoder.decode(new byte[]{}, ""), "");
        String kind = adobj.optString(StringDecoder.decode(new byte[]{}, ""));
        String adType = adobj.optString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        String content = adobj.optString(StringDecoder.decode(new byte[]{}, ""), "");
        // Placeholders are substituted only in non-empty content and only when adType equals the
        // given constant. Both replace calls insert the same EventLog value.
        if (!TextUtils.isEmpty(content)) {
          if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, ""))) {
            content = content.replace(StringDecoder.decode(new byte[]{}, ""), EventLog.getPlaceholderValue());
            content = content.replace(StringDecoder.decode(new byte[]{}, ""), EventLog.getPlaceholderValue());
          }

        }

        String extra = adobj.optString(StringDecoder.decode(new byte[]{}, ""), "");

        // expiresAt
        long expiresAt = adobj.optLong(StringDecoder.decode(new byte[]{}, ""), -1);
        // Missing keys give -1. FrequencyCap treats any value at or below zero as no limit, so an
        // entry without these keys is never capped.
        long windowSeconds = adobj.optLong(StringDecoder.decode(new byte[]{}, ""), -1);
        int maxImpressions = adobj.optInt(StringDecoder.decode(new byte[]{}, ""), -1);

        if (popup.config == null) {
          popup.config = new AdConfig2();
        }
        AdConfig2 config = popup.config;
        config.placementId = placeId;
        config.title = title;
        config.creativeId = creativeId;
        config.kind = kind;
        config.adType = adType;
        config.content = content;
        config.extra = extra;

        config.expiresAt = expiresAt;
        config.windowSeconds = windowSeconds;
        config.maxImpressions = maxImpressions;

        // When the attributes array is missing or empty, the list is set to null and replaces any
        // earlier list. Elements that are not objects are skipped, and a missing value gives 0.
        List<AdConfig2.Attribute> attributes = null;
        JSONArray jsonArray = adobj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
        if (jsonArray != null && jsonArray.length() > 0) {
          attributes = new ArrayList<>();

          for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject attrObj = jsonArray.optJSONObject(j);
            if (attrObj == null) {
              continue;
            }
            String name = attrObj.optString(StringDecoder.decode(new byte[]{}, ""), "");
            int value = attrObj.optInt(StringDecoder.decode(new byte[]{}, ""));
            AdConfig2.Attribute attribute = new AdConfig2.Attribute(name, value);
            attributes.add(attribute);
          }
        }
        popup.config.attributes = attributes;

        // Created once per popup. Its constructor loads the count saved for this placement id, so
        // the count carries over between runs.
        if (popup.frequencyCap == null) {
          popup.frequencyCap = new FrequencyCap(AdsContextHolder.getContext(), placeId);
        }
        // On first launch the saved count is set back to 0 before the new limits are applied.
        if (AdsContextHolder.isFirstLaunch()) {
          popup.frequencyCap.reset();
        }
        popup.frequencyCap.setMaxCount(popup.config.maxImpressions);
        // The cast keeps only the low 32 bits. For example, 3000000000 becomes -1294967296, which
        // then turns off the time window.
        popup.frequencyCap.setWindowSeconds((int) popup.config.windowSeconds);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * The listener is checked first, so without one nothing else is examined. The reward JSON goes
   * to listener.destroy.
   */
  public void reportReward(AdPopup popup) {
    if (listener == null) {
      return;
    }
    if (popup == null) {
      return;
    }
    if (popup.config == null) {
      return;
    }
    String json = buildJson(popup.config, StringDecoder.decode(new byte[]{}, ""));
    listener.destroy(json);
  }


  /**
   * Closes the popup first and then drops its controller entry; the controller itself is not
   * destroyed here.
   */
  public void closeAd(String placeId) {
    AdPopup popup = findAd(placeId);
    if (popup != null) {
      popup.close();
      removeController(placeId);
    }
  }

  /**
   * Returns the live map, so any change a caller makes affects createController and
   * removeController.
   */
  public Map<String, InterstitialController> getControllers() {
    return controllers;
  }

  public void setListener(PlatformListener nativeListener) {
    this.listener = nativeListener;
  }

  /**
   * Returns without showing when parseAds never created a FrequencyCap or the cap refuses. showAt
   * takes the size before the position, unlike this method's own parameter order, and the
   * controller is created only after showAt.
   */
  public void showAdAt(Activity activity, String placeId, int posX, int posY, int w, int h) {
    AdPopup popup = findAd(placeId);
    if (popup == null) {
      return;
    }
    FrequencyCap fc = popup.frequencyCap;
    if (fc == null || !fc.canShow()) {
      return;
    }
    popup.showAt(activity, w, h, posX, posY);
    // 创建控制器
    createController(activity, placeId);
  }

  /**
   * Like reportShown, but the listener is told through show.
   */
  public void reportClick(AdPopup popup) {
    if (popup == null) {
      return;
    }
    if (popup.config == null) {
      return;
    }

    logRaw(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), popup.config.placementId,
            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "",
            StringDecoder.decode(new byte[]{}, ""), popup.config.placementId);
    logAdEvent(popup, StringDecoder.decode(new byte[]{}, ""));

    if (listener != null) {
      String json = buildJson(popup.config, StringDecoder.decode(new byte[]{}, ""));
      listener.show(json);
    }
  }

  /**
   * Only notifies the listener, through init; nothing is sent to EventLog.
   */
  public void reportReady(AdPopup popup) {
    if (listener == null) {
      return;
    }
    if (popup == null) {
      return;
    }
    if (popup.config == null) {
      return;
    }
    String json = buildJson(popup.config, StringDecoder.decode(new byte[]{}, ""));
    listener.init(json);
  }

  /**
   * The popup tears down its controller first, and then the map entry is removed, subject to the
   * kind filter.
   */
  public void finishAd(String placeId) {
    AdPopup popup = findAd(placeId);
    if (popup == null) {
      return;
    }
    popup.destroyController();
    removeController(placeId);
  }
}
