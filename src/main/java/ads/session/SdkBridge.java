/*
 * Turns calls from the JavaScript side of a LayaAir game into calls on ad, analytics, purchase,
 * offer-wall, device and settings singletons, and keeps no state of its own beyond a log tag.
 * Queries such as readiness, network or locale run in the caller's thread and return a value. The
 * callback variants send the same kind of value back through ExportJavaFunction.CallBackToJS. Many
 * actions with side effects are wrapped in a Runnable and posted to the handler from
 * AdsContextHolder, so they return before the work runs, and the work runs in posting order.
 * Shared state lives in AdSession: the start methods set its ready flag and message, and queued
 * work that needs an activity reads the one it holds.
 */
package ads.session;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import analytics.EventTracker;
import codec.StringDecoder;
import app.ads4.AdManager2;
import app.net.EventLogger;
import app.device.AppInfo;
import app.device.AppUtils;
import app.device.DeviceInfo;
import app.device.VibrationHelper;
import events.EventManager;
import ads.offerwall.OfferWallSdk;
import app.payload.PayloadParser;
import report.Reporter;
import app.revenue.RevenueTracker;
import app.sdk.AdSdkFacade;
import stats.ShowStats;

import com.miterix.fyber.display.MediationSdk;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.log.LogUtils;
import com.britelix.inmobi.common.publish.PublishSdk;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkBridge {
    /**
     * Tag for the Log.e calls in sendMessage, storeMap and logTracking, decoded once when the
     * class is loaded.
     */
    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Returns false on every call, whatever the input or state.
     */
    public static boolean isEnabled() {
        String value = StringDecoder.decode(new byte[]{}, "");
        return false;
    }

    /**
     * Marks the session ready at once, then after a 10 ms delay on the shared handler releases
     * format ads, sends pending listener events through AdListenerRouter and fetches remote
     * config, in that order. Because the flag is set before the post, a reader of AdSession.ready
     * sees true before the delayed work has run. Each call posts the whole sequence again.
     */
    public static void startServices() {
        String name = StringDecoder.decode(new byte[]{}, "");
        AdSession.getInstance().ready = true;

        AdsContextHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager2.getInstance().releaseFormatAds();
                AdListenerRouter.getInstance().sendPending();
                AdSdkFacade.getInstance().fetchConfig();
            }
        }, 10);
    }

    /**
     * Passes DeviceInfo's token back unchanged; nothing is cached here.
     */
    public static String getDeviceToken() {
        String value = StringDecoder.decode(new byte[]{}, "") + DeviceInfo.getDeviceToken();
        return DeviceInfo.getDeviceToken();
    }

    /**
     * Records the key through EventManager on the handler instead of in the caller's thread, so
     * this returns before the record is made.
     */
    public static void recordEvent(String key) {
        String name = StringDecoder.decode(new byte[]{}, "") + key;

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().record(key);
            }
        });
    }

    /**
     * One constant permission name, matched case-insensitively, is answered by the app-op check,
     * which takes no context. Any other name goes to the per-context permission check. The result
     * is computed fresh on each call, and getFloatSetting relies on it to gate its read.
     */
    public static boolean isAllowed(String name) {
        boolean value;

        if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(name)) {
            value = AppUtils.hasAppOpPermission();
        } else {
            value = AppUtils.hasPermission(AdsContextHolder.getContext(), name);
        }

        String logInfo = StringDecoder.decode(new byte[]{}, "") + value;
        return value;
    }

    /**
     * Reads the country of the JVM default Locale, not the context configuration that getLocale
     * uses, so the two can disagree. Locale.getCountry gives an empty string when the default
     * locale has no country.
     */
    public static String getCountry2() {
        String name = StringDecoder.decode(new byte[]{}, "");
        String value = Locale.getDefault().getCountry();

        String logInfo = StringDecoder.decode(new byte[]{}, "") + value;
        return value;
    }

    /**
     * Reads a float preference from AdSdkFacade and passes the caller's default through unchanged.
     */
    public static float getFloatValue(String key, float defaultValue) {
        return AdSdkFacade.getInstance().getFloatPreference(key, defaultValue);
    }

    /**
     * Forwards the level as the A/B test group to AdSdkFacade, with no range check here.
     */
    public static void setLevel(int level) {
        AdSdkFacade.getInstance().setAbTestGroup(level);
    }

    /**
     * Logs the metric through AdSdkFacade in the caller's thread. Any exception from the facade is
     * printed and swallowed, so the caller cannot tell a failed log from a successful one.
     */
    public static void storeValue(final int valueId, String data) {
        String logInfo = StringDecoder.decode(new byte[]{}, "") + valueId;

        try {
            AdSdkFacade.getInstance().logMetric(valueId, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStringValue(String key, String defaultValue) {
        return AdSdkFacade.getInstance().getStringPreference(key, defaultValue);
    }

    /**
     * Routes by type. Type 1 builds a new Reporter on each call, type 2 logs a bundle event only
     * while AdsState reports enabled, and type 3 logs a JSON event. Any other type is ignored
     * silently. An empty or null title is rejected first with an error log, so no branch sees it.
     * Example: type 2 while AdsState is disabled does nothing and logs nothing.
     */
    public static void sendMessage(int type, String title, String body) {
        if (TextUtils.isEmpty(title)) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (type == 1) {
            Reporter writer = new Reporter();
            writer.report(title, body);
        } else if (type == 2) {
            if (AdsState.isEnabled()) {
                RevenueTracker.getInstance().logBundleEvent(title, body);
            }
        } else if (type == 3) {
            EventTracker.getInstance().logJsonEvent(title, body);
        }
    }

    /**
     * Forwards the int as the version code to AdSdkFacade.
     */
    public static void clearEntries(int flags) {
        AdSdkFacade.getInstance().setVersionCode(flags);
    }

    /**
     * Computes the locale in the caller's thread with getLocale and hands it to the script
     * callback along with a constant string. callbackCountry does the same with getCountry2.
     */
    public static void callbackLocale(Object callback) {
        String name = StringDecoder.decode(new byte[]{}, "");
        String locale = getLocale();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), locale);
    }

    /**
     * Queues VibrationHelper.start with the holder context and the two ints, which are passed
     * through without validation.
     */
    public static void showBanner(final int first, final int second) {
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.start(AdsContextHolder.getContext(), first, second);
            }
        });
    }

    /**
     * Answers the script with EventManager's load state for the key. The check runs in the
     * caller's thread, unlike the queued methods.
     */
    public static void callbackHasValue(Object callback, String key) {
        String value = StringDecoder.decode(new byte[]{}, "");
        boolean hasValue = EventManager.getInstance().isLoaded(key);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), hasValue);
    }

    /**
     * Parses the JSON into a string map and sends it as a metric. A null or empty parse result
     * logs the raw data as an error and sends nothing. Parse and send failures are printed and
     * swallowed.
     */
    public static void storeMap(final int storeId, String data) {
        String logInfo = StringDecoder.decode(new byte[]{}, "") + storeId;

        try {
            Map<String, String> dictionary = AppUtils.parseJsonToMap(data);
            if (dictionary == null || dictionary.isEmpty()) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + data);
                return;
            }
            AdSdkFacade.getInstance().sendMetric(storeId, dictionary);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the purchase named by key through AdSdkFacade in the caller's thread.
     */
    public static void removeKey(String key) {
        String logInfo = StringDecoder.decode(new byte[]{}, "") + key;
        AdSdkFacade.getInstance().consumePurchase(key);
    }

    /**
     * Works like storeValue but passes a key and a value. Exceptions from the facade are printed
     * and swallowed.
     */
    public static void storeString(int storeId, String key, String value) {
        String logInfo = StringDecoder.decode(new byte[]{}, "") + storeId;

        try {
            AdSdkFacade.getInstance().logCustomEvent(storeId, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a vibration pattern named by adType with the int value.
     */
    public static void loadAd(final String adType, final int value) {
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.startPattern(AdsContextHolder.getContext(), adType, value);
            }
        });
    }

    /**
     * initWithActivity, setPair and deleteKey each call a different overload of
     * AdSdkFacade.startPurchase: with an activity and two strings, with two strings, and with one
     * string. All three run in the caller's thread.
     */
    public static void initWithActivity(Activity activity, String token, String info) {
        String name = StringDecoder.decode(new byte[]{}, "") + token + StringDecoder.decode(new byte[]{}, "") + info;
        AdSdkFacade.getInstance().startPurchase(activity, token, info);
    }

    public static void setPair(String key, String value) {
        String name = StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + value;
        AdSdkFacade.getInstance().startPurchase(key, value);
    }

    public static void callbackCountry(Object callback) {
        String name = StringDecoder.decode(new byte[]{}, "");
        String locale = getCountry2();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), locale);
    }

    /**
     * When parsing yields null, an empty HashMap takes its place. Unlike trackPixelJson, the timed
     * event is then still queued, only without parameters; for example, null becomes
     * trackWithDelay(type, empty map, id).
     */
    public static void reportMap(String type, String data, int id) {
        String remark = StringDecoder.decode(new byte[]{}, "");
        Map<String, String> dict = AppUtils.parseJsonToMap(data);
        if (dict == null) {
            dict = new HashMap<>();
        }
        trackWithDelay(type, dict, id);
    }

    /**
     * Runs the same availability check as hasEvent but answers through the script callback instead
     * of a return value.
     */
    public static void callbackIsReady(Object callback, String message) {
        String value = StringDecoder.decode(new byte[]{}, "");
        boolean isReady = EventManager.getInstance().isAvailable(message);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), isReady);
    }

    /**
     * An event equal to one constant name is dropped before it reaches EventLog. Every other event
     * is logged with its data and flag. logEventDefault calls this with false.
     */
    public static void logEvent(String event, String data, boolean value) {
        String name = StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + data + StringDecoder.decode(new byte[]{}, "") + value;
        if (StringDecoder.decode(new byte[]{}, "").equals(event)) {
            return;
        }
        EventLog.logEvent(event, data, value);
    }

    /**
     * The key is compared when the runnable runs on the handler. One constant key, matched
     * case-insensitively, updates the default setting, and any other key updates the setting it
     * names. Both use the activity AdSession holds when the runnable runs, not when the call was
     * made.
     */
    public static void updateSetting(final String key, final int value) {
        String name = StringDecoder.decode(new byte[]{}, "") + key;
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(key)) {
                    AppUtils.updateDefaultSetting(AdSession.getInstance().getActivity(), value);
                } else {
                    AppUtils.updateSetting(AdSession.getInstance().getActivity(), key, value);
                }
            }
        });
    }

    /**
     * A null params map queues nothing. Otherwise the map is captured by reference, so the
     * runnable publishes whatever it holds when it runs.
     */
    public static void trackPixel(final String key, final Map<String, String> params) {
        String title = StringDecoder.decode(new byte[]{}, "");
        if (params != null) {
            AdsContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventLogger.publishWithParams(AdsContextHolder.getContext(), key, params);
                }
            });
        }
    }

    /**
     * Queues a frame update on EventManager with the session's current activity. The four ints are
     * passed through unchecked.
     */
    public static void setFrame(final String key, final int x, final int y, final int width, final int height) {
        String name = StringDecoder.decode(new byte[]{}, "") + key;
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().setFrame(AdSession.getInstance().getActivity(), key, x, y, width, height);
            }
        });
    }

    /**
     * Uses the same constant-name filter as logEvent and passes a fixed 1 as the middle argument
     * to EventLog.logFlag. logFlagDefault calls this with false.
     */
    public static void logFlag(String key, boolean value) {
        String name = StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + value;
        if (StringDecoder.decode(new byte[]{}, "").equals(key)) {
            return;
        }
        EventLog.logFlag(key, 1, value);
    }

    /**
     * Queues an offer-wall track call with the package, event type and value. removeTask queues
     * the matching remove.
     */
    public static void sendTrack(final String packageName, final String eventType, final int value) {
        String name = StringDecoder.decode(new byte[]{}, "") + packageName + StringDecoder.decode(new byte[]{}, "") + eventType;
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                OfferWallSdk.getInstance().track(packageName, eventType, value);
            }
        });
    }

    /**
     * Returns the advertising id from AdjustSdk in the caller's thread.
     */
    public static String getAdjustId() {
        String title = StringDecoder.decode(new byte[]{}, "");
        return AdjustSdk.fetchAdvertisingId();
    }

    /**
     * Forwards straight to MediationSdk in the caller's thread, without the handler.
     */
    public static void sendMediation(String adType, String adExtras, Object extra) {
        MediationSdk.logValue(adType, adExtras, extra);
    }

    /**
     * Reports network connectivity through the callback; hasNetwork returns the same check
     * directly.
     */
    public static void callbackHasPermission(Object callback) {
        String name = StringDecoder.decode(new byte[]{}, "");
        boolean value = DeviceInfo.isConnected(AdsContextHolder.getContext());
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), value);
    }

    /**
     * Stores orderInfo as the session message before starting services, so the message is already
     * set when the delayed start work runs.
     */
    public static void configureAndStart(String apiName, String address, String port, String orderInfo) {
        AdSession.getInstance().setMessage(orderInfo);
        startServices();
    }

    /**
     * An empty or null location is logged as an error and dropped. Otherwise the event goes to
     * EventLog, and any exception is printed and swallowed. Unlike logEvent, there is no filter on
     * the event name.
     */
    public static void logTracking(String event, String location, boolean value) {
        String name = StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + value;
        if (TextUtils.isEmpty(location)) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        try {
            EventLog.logEvent(event, location, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues EventLogger.publishValue with the two strings and the holder context.
     */
    public static void trackClick(final String text, final String info) {
        String title = StringDecoder.decode(new byte[]{}, "");
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventLogger.publishValue(AdsContextHolder.getContext(), text, info);
            }
        });
    }

    /**
     * Logs through logObjectEvent with the flag set to false.
     */
    public static void logEventMap(String event, Map<String, Object> map) {
        logObjectEvent(event, map, false);
    }

    /**
     * A null map queues nothing. Otherwise publishTimed runs on the handler with the text, map and
     * int. The runnable is posted here without any delay.
     */
    public static void trackWithDelay(String text, final Map<String, String> dict, final int value) {
        String title = StringDecoder.decode(new byte[]{}, "");

        if (dict != null) {
            AdsContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventLogger.publishTimed(AdsContextHolder.getContext(), text, dict, value);
                }
            });
        }
    }

    /**
     * Forwards straight to EventLog.logObjectEvent in the caller's thread.
     */
    public static void logObjectEvent(String text, Map<String, Object> dict, boolean value) {
        String name = StringDecoder.decode(new byte[]{}, "") + text + StringDecoder.decode(new byte[]{}, "") + value;
        EventLog.logObjectEvent(text, dict, value);
    }

    /**
     * Passes the JSONObject to EventLog.reportEvent unchanged.
     */
    public static void logJsonEvent(String key, JSONObject object, boolean value) {
        EventLog.reportEvent(key, object, value);
    }

    public static void logBoolean(boolean value) {
        String logInfo = StringDecoder.decode(new byte[]{}, "") + value;
    }

    /**
     * Checks the setting through AppUtils against the holder context, in the caller's thread.
     */
    public static boolean hasSetting(String key) {
        return AppUtils.hasSetting(AdsContextHolder.getContext(), key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return AdSdkFacade.getInstance().getBooleanConfig(key, defaultValue);
    }

    /**
     * Queues the tag on EventManager. setSessionKey, by contrast, applies its key at once.
     */
    public static void setTag(final String tag) {
        String name = StringDecoder.decode(new byte[]{}, "") + tag;

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().setTag(tag);
            }
        });
    }

    /**
     * Queues EventManager.cancel. cancelTask calls the separate EventManager.cancelTask.
     */
    public static void cancelItem(final String remark) {
        String title = StringDecoder.decode(new byte[]{}, "");

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().cancel(remark);
            }
        });
    }

    /**
     * Reads readiness in the caller's thread. tryStartSession checks this together with two other
     * conditions.
     */
    public static boolean isReady() {
        boolean isReady = EventManager.getInstance().isReady();
        String logInfo = StringDecoder.decode(new byte[]{}, "") + isReady;
        return isReady;
    }

    /**
     * getLongValue, getTimeout and callbackTimestamp all read AdSdkFacade.getElapsedTime.
     * getTimeout returns the value widened to float.
     */
    public static long getLongValue() {
        String title = StringDecoder.decode(new byte[]{}, "");
        return AdSdkFacade.getInstance().getElapsedTime();
    }

    /**
     * Queues a flush of EventManager.
     */
    public static void flushEvents() {
        String title = StringDecoder.decode(new byte[]{}, "");

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().flush();
            }
        });
    }

    public static void deleteKey(String text) {
        String remark = StringDecoder.decode(new byte[]{}, "");
        AdSdkFacade.getInstance().startPurchase(text);
    }

    /**
     * Queues the interval on EventManager with no unit conversion here.
     */
    public static void setInterval(final int value) {
        String title = StringDecoder.decode(new byte[]{}, "");

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().setInterval(value);
            }
        });
    }

    /**
     * Reads one constant-named array from the JSON object and casts each element to Integer. A
     * malformed string, a missing key or an element that is not an Integer throws, and the
     * exception is printed. Elements added before the failure stay, and setSegments is still
     * called. Example: an array of 3, 5 and "x" gives segments [3, 5], and unparsable input gives
     * an empty list.
     */
    public static void setIdList(String json) {
        String title = StringDecoder.decode(new byte[]{}, "");
        List<Integer> list = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray(StringDecoder.decode(new byte[]{6, 13, 86, 7, 103, 94, 1, 17}, ""));
            for (int i = 0; i < array.length(); i++) {
                list.add((Integer) array.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdSdkFacade.getInstance().setSegments(list);
    }

    /**
     * Sends the login state through the callback; isActive returns the same value.
     */
    public static void callbackFlag(Object callback) {
        String value = StringDecoder.decode(new byte[]{}, "");
        boolean isActive = AdSdkFacade.getInstance().isLoggedIn();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), isActive);
    }

    /**
     * Checks enabled, ready and canStart in that order with short-circuiting, so a later check is
     * skipped once an earlier one fails. A true result means startSession was queued, not that it
     * has run.
     */
    public static boolean tryStartSession() {
        boolean isReady = EventManager.getInstance().isEnabled() && EventManager.getInstance().isReady() && EventManager.getInstance().canStart();
        if (isReady) {
            AdsContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventManager.getInstance().startSession();
                }
            });
        }

        String logInfo = StringDecoder.decode(new byte[]{}, "") + isReady;
        return isReady;
    }

    public static void logEventDefault(String event, String data) {
        logEvent(event, data, false);
    }

    /**
     * Turns LogUtils.getVersion into a String by joining it to an empty string.
     */
    public static String getLogVersion() {
        String logInfo = StringDecoder.decode(new byte[]{}, "") + LogUtils.getVersion();
        return "" + LogUtils.getVersion();
    }

    /**
     * Leaves validation to PayloadParser.
     */
    public static boolean isValid(String json) {
        return PayloadParser.isValid(json);
    }

    /**
     * Sets the channel on AdSdkFacade; setName, by comparison, sets the user tag.
     */
    public static void clearKey(String text) {
        String name = StringDecoder.decode(new byte[]{}, "") + text;
        AdSdkFacade.getInstance().setChannel(text);
    }

    public static void setName(String name) {
        String title = StringDecoder.decode(new byte[]{}, "");
        AdSdkFacade.getInstance().setUserTag(name);
    }

    /**
     * Queues VibrationHelper.stop with the holder context. showBanner and loadAd queue the start
     * calls.
     */
    public static void initAds() {
        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.stop(AdsContextHolder.getContext());
            }
        });
    }

    /**
     * Returns DeviceInfo's model string unchanged.
     */
    public static String getDeviceModel() {
        String title = StringDecoder.decode(new byte[]{}, "");
        return DeviceInfo.getDeviceModel();
    }

    /**
     * Queues EventManager.cancelTask with the text.
     */
    public static void cancelTask(final String text) {
        String title = StringDecoder.decode(new byte[]{}, "");

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().cancelTask(text);
            }
        });
    }

    public static void callbackTimestamp(Object callback) {
        String value = StringDecoder.decode(new byte[]{}, "");
        long timestamp = AdSdkFacade.getInstance().getElapsedTime();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), timestamp);
    }

    /**
     * Queues the offer-wall remove for the text.
     */
    public static void removeTask(String text) {
        String value = StringDecoder.decode(new byte[]{}, "") + text;

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                OfferWallSdk.getInstance().remove(text);
            }
        });
    }

    /**
     * Unlike reportMap, a null parse result queues nothing here. The map is raw-typed and goes to
     * the same publishWithParams call that trackPixel uses.
     */
    public static void trackPixelJson(final String text, String data) {
        String value = StringDecoder.decode(new byte[]{}, "");
        final Map dictionary = AppUtils.parseJsonToMap(data);
        if (dictionary != null) {
            AdsContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventLogger.publishWithParams(AdsContextHolder.getContext(), text, dictionary);
                }
            });
        }
    }

    /**
     * Checks connectivity in the caller's thread against the holder context.
     */
    public static boolean hasNetwork() {
        String title = StringDecoder.decode(new byte[]{}, "");
        return DeviceInfo.isConnected(AdsContextHolder.getContext());
    }

    /**
     * Asks AdSdkFacade whether the named feature is present.
     */
    public static boolean isSet(String text) {
        return AdSdkFacade.getInstance().hasFeature(text);
    }

    /**
     * Calls AdSdkFacade.trackRetry in the caller's thread.
     */
    public static void resetState() {
        String name = StringDecoder.decode(new byte[]{}, "");
        AdSdkFacade.getInstance().trackRetry();
    }

    /**
     * Returns AdjustSdk's attribution JSON string in the caller's thread.
     */
    public static String getAdjustToken() {
        String logInfo = StringDecoder.decode(new byte[]{}, "");
        String value = AdjustSdk.getAttributionJson();

        logInfo = StringDecoder.decode(new byte[]{}, "") + value;
        return value;
    }

    /**
     * The emptiness check runs on the handler. An empty or null json falls back to this app's
     * identifier from AppInfo. That target, the session activity and the facade's string config
     * then go to startIntentForPackage.
     */
    public static void sendConfig(String json) {
        String name = StringDecoder.decode(new byte[]{}, "");

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String result = json;
                if (TextUtils.isEmpty(json)) {
                    result = AppInfo.getAppIdentifier(AdsContextHolder.getContext());
                }
                AppUtils.startIntentForPackage(AdSession.getInstance().getActivity(), result, AdSdkFacade.getInstance().getStringConfig());
            }
        });
    }

    /**
     * Checks EventManager's load state in the caller's thread.
     */
    public static boolean isLoaded(String name) {
        String title = StringDecoder.decode(new byte[]{}, "");
        return EventManager.getInstance().isLoaded(name);
    }

    /**
     * Returns DeviceInfo's operator string unchanged.
     */
    public static String getOperator() {
        String title = StringDecoder.decode(new byte[]{}, "");
        return DeviceInfo.getOperator();
    }

    /**
     * Passes the string to PublishSdk.publish in the caller's thread.
     */
    public static void publishTo(String stringValue) {
        String title = StringDecoder.decode(new byte[]{}, "");
        PublishSdk.publish(stringValue);
    }

    /**
     * Forwards the event and message to EventLog.logMessage in the caller's thread.
     */
    public static void logMessage(String event, String message) {
        String title = StringDecoder.decode(new byte[]{}, "");
        EventLog.logMessage(event, message);
    }

    /**
     * Applies the key to EventManager at once, unlike setTag and setLabel, which are queued.
     */
    public static void setSessionKey(String key) {
        String title = StringDecoder.decode(new byte[]{}, "");
        EventManager.getInstance().setSessionKey(key);
    }

    /**
     * Runs the same availability check as callbackIsReady but returns the result directly.
     */
    public static boolean hasEvent(String key) {
        String name = StringDecoder.decode(new byte[]{}, "");
        return EventManager.getInstance().isAvailable(key);
    }

    /**
     * Reads the locale from the context's current configuration, then normalizes it. One constant
     * substring is replaced by another, and the result is split on a constant pattern. When the
     * split yields more than two pieces, only the first two are kept, rejoined with a constant
     * separator. Example: pieces a, b and c come back as a, separator, b, while two or fewer
     * pieces leave the replaced string as it is. An empty value skips all of this.
     */
    public static String getLocale() {
        String name = StringDecoder.decode(new byte[]{}, "");
        String value = AdsContextHolder.getContext().getResources().getConfiguration().locale.toString();
        String logInfo = StringDecoder.decode(new byte[]{}, "") + value;

        if (!TextUtils.isEmpty(value)) {
            value = value.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            String[] langs = value.split(StringDecoder.decode(new byte[]{}, ""));
            if (langs.length > 2) {
                value = langs[0] + StringDecoder.decode(new byte[]{}, "") + langs[1];
            }
        }

        logInfo = StringDecoder.decode(new byte[]{}, "") + value;
        return value;
    }

    /**
     * Initializes the mediation SDKs with the session activity in the caller's thread. Exceptions
     * are printed and swallowed.
     */
    public static void initMediation() {
        String name = StringDecoder.decode(new byte[]{}, "");

        try {
            MediationSdk.initSdks(AdSession.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logInt(int value) {
        String name = StringDecoder.decode(new byte[]{}, "") + value;
    }

    public static void checkLoaded(final String name) {
        String name2 = StringDecoder.decode(new byte[]{}, "");

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().isLoaded(name);
            }
        });
    }

    /**
     * Sends AdSdkFacade.getAppVersion through the callback, the same value getSessionId returns.
     */
    public static void callbackSessionId(Object callback) {
        String name = StringDecoder.decode(new byte[]{}, "");
        String value = AdSdkFacade.getInstance().getAppVersion();
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), value);
    }

    /**
     * prepare is called on every call, whether or not the ad is loaded. The load state is read in
     * the caller's thread. A true result means show was queued on the handler, not that it has
     * run.
     */
    public static boolean tryShow(final String name) {
        EventManager.getInstance().prepare(name);
        boolean isReady;

        if (EventManager.getInstance().isLoaded(name)) {
            AdsContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventManager.getInstance().show(name);
                }
            });
            isReady = true;
        } else {
            isReady = false;
        }

        String logInfo = StringDecoder.decode(new byte[]{}, "") + isReady;
        return isReady;
    }

    /**
     * The callback receives the load state before the show is queued. A false state queues
     * nothing.
     */
    public static void callbackTryShow(Object callback, final String name) {
        String logInfo = StringDecoder.decode(new byte[]{}, "");

        EventManager.getInstance().prepare(name);

        boolean isReady = EventManager.getInstance().isLoaded(name);
        ExportJavaFunction.CallBackToJS(callback, StringDecoder.decode(new byte[]{}, ""), isReady);

        if (isReady) {
            AdsContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventManager.getInstance().show(name);
                }
            });
        }
    }

    /**
     * Returns LogUtils' user id in the caller's thread.
     */
    public static String getLogId() {
        return LogUtils.getUserId();
    }

    public static void logString(String value) {
        String logInfo = StringDecoder.decode(new byte[]{}, "") + value;
    }

    public static void logFlagDefault(String key) {
        logFlag(key, false);
    }

    /**
     * Calls logTracking with the flag set to false.
     */
    public static void logTrackingDefault(String event, String message) {
        logTracking(event, message, false);
    }

    /**
     * Both gates run on the handler when the runnable runs. The first is a random roll against the
     * facade's float config, and the second is a minimum gap since the last show. refresh runs
     * only when both pass, and a skipped call gives the caller no sign.
     */
    public static void tryRefresh(final String message) {
        String logInfo = StringDecoder.decode(new byte[]{}, "");

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.rollChance(AdSdkFacade.getInstance().getFloatConfig())) {
                    String name = StringDecoder.decode(new byte[]{}, "");
                    return;
                }

                // Skip while the configured interval (in seconds) since the last show has not passed
                long interval = new Date().getTime() - ShowStats.getInstance().getLastShowTime();
                // Example: a ratio of 30 gives a threshold of 30000 ms, so a last show 12000 ms
                // ago is skipped, while one 45000 ms ago goes on to refresh.
                if (interval < AdSdkFacade.getInstance().getRatio() * 1000.0F) {
                    String remark = StringDecoder.decode(new byte[]{}, "");
                    return;
                }

                EventManager.getInstance().refresh(message);
            }
        });
    }

    /**
     * Queues the flag on EventManager.
     */
    public static void setFlag(final String key, final boolean value) {
        String name = StringDecoder.decode(new byte[]{}, "");

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().setFlag(key, value);
            }
        });
    }

    /**
     * Returns -1 without reading when the constant permission checked through isAllowed is not
     * granted. Otherwise it returns AppUtils' value for the key.
     */
    public static float getFloatSetting(String key) {
        String name = StringDecoder.decode(new byte[]{}, "");
        if (!isAllowed(StringDecoder.decode(new byte[]{}, ""))) {
            return -1;
        }

        float value = AppUtils.getFloatSetting(key);
        String logInfo = StringDecoder.decode(new byte[]{}, "") + value;
        return value;
    }

    /**
     * Reads AdSdkFacade.getAppVersion in the caller's thread.
     */
    public static String getSessionId() {
        String name = StringDecoder.decode(new byte[]{}, "");
        String id = AdSdkFacade.getInstance().getAppVersion();
        String logInfo = StringDecoder.decode(new byte[]{}, "") + id;
        return id;
    }

    /**
     * Reads the login state from AdSdkFacade in the caller's thread.
     */
    public static boolean isActive() {
        String name = StringDecoder.decode(new byte[]{}, "");
        boolean active = AdSdkFacade.getInstance().isLoggedIn();
        String logInfo = StringDecoder.decode(new byte[]{}, "") + active;
        return active;
    }

    /**
     * Queues the label on EventManager.
     */
    public static void setLabel(final String label) {
        String name = StringDecoder.decode(new byte[]{}, "") + label;

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().setLabel(label);
            }
        });
    }

    public static float getTimeout() {
        String logInfo = StringDecoder.decode(new byte[]{}, "");
        return AdSdkFacade.getInstance().getElapsedTime();
    }

    /**
     * Queues EventLogger.publishEvent with the key and the holder context.
     */
    public static void untrack(final String key) {
        String name = StringDecoder.decode(new byte[]{}, "");

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventLogger.publishEvent(AdsContextHolder.getContext(), key);
            }
        });
    }

    /**
     * Removes the named setting, using the activity AdSession holds when the runnable runs.
     */
    public static void removeSetting(final String key) {
        String logInfo = StringDecoder.decode(new byte[]{}, "") + key;

        AdsContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AppUtils.removeSetting(AdSession.getInstance().getActivity(), key);
            }
        });
    }

    public static void noop(String data) {

    }
}
