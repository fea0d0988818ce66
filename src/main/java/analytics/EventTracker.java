/*
 * Forwards ad-revenue and in-app purchase data to the Facebook app-events logger through a lazily
 * created singleton. Ad revenue arrives as JSON in trackRevenueJson, where it is filtered and its
 * format is mapped. logAdRevenue then either sends one event, or, when the ads state is off, logs
 * the impression and adds the amount to totals kept in preferences. Those totals depend on a start
 * timestamp that hoursSinceTimestamp saves on its first call: three buckets cover the first 24, 48
 * and 72 hours, and a persisted flag makes sure each is reported only once after its window
 * closes. Purchases go through logPurchase, which filters and prices them before logPurchaseEvent
 * sends them.
 */
package analytics;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;

import java.util.Iterator;

import com.facebook.appevents.AppEventsLogger;
import app.device.AppUtils;
import codec.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventTracker {

    /**
     * Single shared tracker, created on the first getInstance call.
     */
    private static EventTracker instance;
    private final String tag=StringDecoder.decode(new byte[]{}, "");
    /**
     * Set only by enableDebugLogging, from the app's debuggable flag.
     */
    private boolean debugEnabled=false;
    /**
     * Cached by getLogger so the app-events logger is built only once.
     */
    private AppEventsLogger logger;

    /**
     * Preference keys for persisted booleans; each marks one bucket total as already reported, so
     * a later call never sends it again.
     */
    private static String firstTierGranted= StringDecoder.decode(new byte[]{}, "");
    private static String secondTierGranted= StringDecoder.decode(new byte[]{}, "");
    private static String thirdTierGranted= StringDecoder.decode(new byte[]{}, "");

    /**
     * Preference key for the start time in epoch milliseconds; 0 (the default) means no start has
     * been recorded yet.
     */
    private static String lastTimestampKey= StringDecoder.decode(new byte[]{}, "");

    /**
     * Preference keys for the three running totals, covering the first 24, 48 and 72 hours after
     * the start time.
     */
    private static String bucketOneTotal= StringDecoder.decode(new byte[]{}, "");
    private static String bucketTwoTotal= StringDecoder.decode(new byte[]{}, "");
    private static String bucketThreeTotal= StringDecoder.decode(new byte[]{}, "");
    /**
     * Preference key for a total that grows with every ad revenue amount while a separate int
     * preference is at most 8.
     */
    public static String dailyTotalKey= StringDecoder.decode(new byte[]{}, "");

    private EventTracker() {
    }

    /** Facebook's app-events logger, made once the app is there; null before. */
    private AppEventsLogger getLogger() {
        if (logger == null && AdsContextHolder.getApplication() != null) {
            logger = AppEventsLogger.newLogger(AdsContextHolder.getApplication());
        }
        return logger;
    }

    /**
     * Counts whole clock-hour boundaries crossed since the stored start, not exact elapsed time.
     * For example, a start at 10,000,000 ms is hour 2 and now at 100,000,000 ms is hour 27, giving
     * 25. Time from 10:59 to 11:01 already counts as 1.
     */
    private int hoursSinceTimestamp() {
        boolean firstTime;
        long lastTimeStamp = AppUtils.getLongPref(AdsContextHolder.getApplication(), lastTimestampKey, 0L);
        if (lastTimeStamp == 0L) {
            firstTime = true;
        } else {
            firstTime = false;
        }
        long current = System.currentTimeMillis();
        int currentHour = (int) (current / 3600000L);
        int lastHour = (int) (lastTimeStamp / 3600000L);
        // The first ever call stores the current time as the start and returns 0.
        if (firstTime) {
            StringDecoder.decode(new byte[]{}, "");
            AppUtils.saveLong(AdsContextHolder.getApplication(), lastTimestampKey, current);
            // The timestamp starts now, so no hours have passed yet
            lastHour = currentHour;
        }
        return currentHour - lastHour;
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Maps each of three recognized format strings to a replacement. Any other input, including
     * null, returns null, so the format is then left out of the event.
     */
    private String resolveSku(String sku) {
        if(StringDecoder.decode(new byte[]{}, "").equals(sku)){
            return StringDecoder.decode(new byte[]{}, "");
        }
        if(StringDecoder.decode(new byte[]{}, "").equals(sku)){
            return StringDecoder.decode(new byte[]{}, "");
        }
        if(StringDecoder.decode(new byte[]{}, "").equals(sku)){
            return StringDecoder.decode(new byte[]{}, "");
        }
        return null;
    }

    /**
     * With the ads state on, sends a single event and returns early, so none of the totals or
     * buckets below are touched.
     */
    private void logAdRevenue(float amount, String format) {
        if(debugEnabled){
            String msg=StringDecoder.decode(new byte[]{}, "")+amount+StringDecoder.decode(new byte[]{}, "")+ AdsState.isEnabled() +StringDecoder.decode(new byte[]{}, "")+format+StringDecoder.decode(new byte[]{}, "")+amount;
        }
        if(AdsState.isEnabled()){
            Bundle data = new Bundle();
            data.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            data.putInt(StringDecoder.decode(new byte[]{}, ""), 1);

            // An empty or null format, such as an unrecognized one from resolveSku, is simply not
            // added to the bundle.
            if (!TextUtils.isEmpty(format)) {
                data.putString(StringDecoder.decode(new byte[]{}, ""), format);
            }
            // The reported value is the amount scaled by 7.85; for example, 0.02 is sent as 0.157.
            getLogger().logEvent(StringDecoder.decode(new byte[]{}, ""), amount * 7.85f, data);
            return;
        }
        // With the ads state off, each impression is first logged on its own, before the totals
        // are updated.
        logRevenueEvent(StringDecoder.decode(new byte[]{}, ""), amount);
        // The int preference defaults to 0, so the daily total keeps growing until that preference
        // goes above 8.
        if (AppUtils.getIntPref(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), 0) <= 8) {
            // increase daily total
            float daily = AppUtils.getFloatPref(AdsContextHolder.getApplication(), dailyTotalKey, 0.0f);
            daily = daily + amount;
            AppUtils.saveFloat(AdsContextHolder.getApplication(), dailyTotalKey, daily);
        }
        // Add to the buckets that are still open; report each closed bucket once
        if (hoursSinceTimestamp() < 24) {
            float daily = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketOneTotal, 0.0f);
            daily = daily + amount;
            AppUtils.saveFloat(AdsContextHolder.getApplication(), bucketOneTotal, daily);

            daily = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketTwoTotal, 0.0f);
            daily = daily + amount;
            AppUtils.saveFloat(AdsContextHolder.getApplication(), bucketTwoTotal, daily);

            daily = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketThreeTotal, 0.0f);
            daily = daily + amount;
            AppUtils.saveFloat(AdsContextHolder.getApplication(), bucketThreeTotal, daily);

        } else if (hoursSinceTimestamp() < 48) {
            float daily=0.0f;
            daily = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketTwoTotal, 0.0f);
            daily = daily + amount;
            AppUtils.saveFloat(AdsContextHolder.getApplication(), bucketTwoTotal, daily);

            daily = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketThreeTotal, 0.0f);
            daily = daily + amount;
            AppUtils.saveFloat(AdsContextHolder.getApplication(), bucketThreeTotal, daily);

            if (!AppUtils.getBooleanPref(AdsContextHolder.getApplication(), firstTierGranted, false)) {
                float delivered = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketOneTotal, 0.0f);
                // The flag is saved before the event is sent, so each bucket is reported at most
                // once even if this method runs again.
                AppUtils.saveBoolean(AdsContextHolder.getApplication(), firstTierGranted, true);
                logRevenueEvent(StringDecoder.decode(new byte[]{}, ""), delivered);
            }
        } else if (hoursSinceTimestamp() < 72) {
            float daily = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketThreeTotal, 0.0f);
            daily = daily + amount;
            AppUtils.saveFloat(AdsContextHolder.getApplication(), bucketThreeTotal, daily);

            if (!AppUtils.getBooleanPref(AdsContextHolder.getApplication(), firstTierGranted, false)) {
                float delivered = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketOneTotal, 0.0f);
                AppUtils.saveBoolean(AdsContextHolder.getApplication(), firstTierGranted, true);
                logRevenueEvent(StringDecoder.decode(new byte[]{}, ""), delivered);
            }

            if (!AppUtils.getBooleanPref(AdsContextHolder.getApplication(), secondTierGranted, false)) {
                float delivered = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketTwoTotal, 0.0f);
                AppUtils.saveBoolean(AdsContextHolder.getApplication(), secondTierGranted, true);
                logRevenueEvent(StringDecoder.decode(new byte[]{}, ""), delivered);
            }
        } else {
            float delivered;
            if (!AppUtils.getBooleanPref(AdsContextHolder.getApplication(), firstTierGranted, false)) {
                delivered = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketOneTotal, 0.0f);
                AppUtils.saveBoolean(AdsContextHolder.getApplication(), firstTierGranted, true);
                logRevenueEvent(StringDecoder.decode(new byte[]{}, ""), delivered);
            }
            if (!AppUtils.getBooleanPref(AdsContextHolder.getApplication(), secondTierGranted, false)) {
                delivered = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketTwoTotal, 0.0f);
                AppUtils.saveBoolean(AdsContextHolder.getApplication(), secondTierGranted, true);
                logRevenueEvent(StringDecoder.decode(new byte[]{}, ""), delivered);
            }
            if (!AppUtils.getBooleanPref(AdsContextHolder.getApplication(), thirdTierGranted, false)) {
                delivered = AppUtils.getFloatPref(AdsContextHolder.getApplication(), bucketThreeTotal, 0.0f);
                AppUtils.saveBoolean(AdsContextHolder.getApplication(), thirdTierGranted, true);
                logRevenueEvent(StringDecoder.decode(new byte[]{}, ""), delivered);
            }
        }
    }

    /**
     * Builds the shared parameter bundle, then adds one extra int flag only when the type matches
     * one of two decoded names, compared without regard to case. The event is named after the
     * type, and its value is the amount times 7.85.
     */
    private void logRevenueEvent(String type, float amount) {
        String msg=StringDecoder.decode(new byte[]{}, "")+type+StringDecoder.decode(new byte[]{}, "")+amount;
        Bundle data2 = new Bundle();
        data2.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        data2.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        data2.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        data2.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(type)) {
            data2.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(type)) {
            data2.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        }
        getLogger().logEvent(type, amount * 7.85f, data2);
    }

    /**
     * Sends the price as the event value unscaled, with the currency code, a count of 1 and the
     * caller's JSON describing the content.
     */
    public void logPurchaseEvent(double purchaseAmount, String priceCurrency, String purchaseDetailsJson) {
        String msg=StringDecoder.decode(new byte[]{}, "")+purchaseAmount+StringDecoder.decode(new byte[]{}, "")+priceCurrency+StringDecoder.decode(new byte[]{}, "")+purchaseDetailsJson;
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}, ""), priceCurrency);
        bundle.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        bundle.putString(StringDecoder.decode(new byte[]{}, ""), purchaseDetailsJson);
        getLogger().logEvent(StringDecoder.decode(new byte[]{}, ""), purchaseAmount, bundle);
    }

    /**
     * Runs only while the ads state is enabled. It skips a null purchase, empty SKU details, a
     * purchase with no SKUs, and an already-acknowledged purchase of the one matching type.
     */
    public void logPurchase(Purchase purchase, String type, String skuDetailString) {
        if (AdsState.isEnabled()) {
            if (purchase == null) {
                return;
            }
            if (TextUtils.isEmpty(skuDetailString)) {
                return;
            }

            if (StringDecoder.decode(new byte[]{}, "").equals(type)) {
                if (purchase.isAcknowledged()) {
                    return;
                }
            }

            if (purchase.getSkus().isEmpty()) {
                return;
            }

            // The price arrives in micros, so 4,990,000 becomes 4.99.
            double amount = BillingSdk.getPriceAmountMicros(skuDetailString) / 1E06;
            String currency = BillingSdk.getPriceCurrencyCode(skuDetailString);
            String orderId = purchase.getOrderId();

            String originJsonStr;
            // Builds a one-element JSON array holding the order id and a quantity of 1. If
            // building it throws, the purchase is still logged, with an empty string.
            JSONArray originJsonArr = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), orderId);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), 1);
                originJsonArr.put(jsonObject);
                originJsonStr = originJsonArr.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
                originJsonStr = "";
            }

            logPurchaseEvent(amount, currency, originJsonStr);
        }
    }

    /**
     * Copies top-level JSON values that are strings or boxed numbers into the event parameters.
     * Booleans, nulls, arrays and nested objects are left out. If the JSON cannot be parsed, the
     * bundle stays empty and the event is sent with its name only.
     */
    public void logJsonEvent(String name, String json) {
        if (getLogger() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(json);

            Iterator<String> keys = obj.keys();
            while (keys.hasNext()){
                String key = keys.next();
                if(TextUtils.isEmpty(key)){
                    continue;
                }
                if(!obj.has(key)){
                    continue;
                }
                Object val = obj.get(key);
                if (val instanceof String) {
                    bundle.putString(key, (String) val);
                }else if (val instanceof Double) {
                    bundle.putDouble(key, (Double) val);
                }else if (val instanceof Float) {
                    bundle.putFloat(key, (Float) val);
                }else if (val instanceof Integer) {
                    bundle.putInt(key, (Integer) val);
                }else if (val instanceof Long) {
                    bundle.putLong(key, (Long) val);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        if(!bundle.isEmpty()){
            getLogger().logEvent(name, bundle);
        }else {
            getLogger().logEvent(name);
        }
    }

    /**
     * Needs the application to be set already, since it reads its flags directly. The SDK's debug
     * mode and app-events logging are turned on only for a debuggable build.
     */
    public void enableDebugLogging() {
        int flags=AdsContextHolder.getApplication().getApplicationInfo().flags;
        debugEnabled=(flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        if(debugEnabled){
            StringDecoder.decode(new byte[]{}, "");
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    /**
     * Returns quietly until the application is available to build the logger. A missing or
     * mistyped field makes getDouble or getString throw, which is caught and printed, so nothing
     * is logged.
     */
    public void trackRevenueJson(String json) {
        try {
            if (getLogger() == null) {
                StringDecoder.decode(new byte[]{}, "");
                return;
            }

            JSONObject obj = new JSONObject(json);
            double reported = obj.getDouble(StringDecoder.decode(new byte[]{}, ""));
            String format = obj.getString(StringDecoder.decode(new byte[]{}, ""));
            format=resolveSku(format);
            String microAmount=StringDecoder.decode(new byte[]{}, "")+reported;
            // Only positive amounts are forwarded; zero and negative revenue are ignored.
            if (reported > 0) {
                logAdRevenue((float) reported, format);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
