/*
 * Turns ad revenue callbacks into Firebase Analytics events and running totals stored through
 * AppUtils preferences. onRevenueEvent logs the raw JSON and passes any positive revenue to
 * processRevenue. processRevenue first clears stored sums when a 24-hour window has rolled over,
 * then updates three accumulators: a total checked against thresholds from setConfig, a pending
 * sum sent to Firebase and AdjustSdk once it reaches 0.01, and one weighted sum per event weight.
 * init must run first, since it sets the analytics handle and the weights that most steps check or
 * iterate. The singleton holds only config, weights and thresholds in memory; all sums and flags
 * live in preferences under the static keys.
 */
package app.revenue;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ads.bridge.EventReporter;
import codec.StringDecoder;
import app.device.AppUtils;

import org.json.JSONObject;

public class RevenueTracker {
    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     */
    private static RevenueTracker instance;
    private final String label = StringDecoder.decode(new byte[]{}, "");
    /**
     * Filled by init with five weights from 0.9 down to 0.5. Each key gets its own stored
     * accumulator through prefixedKey, and a window reset zeroes each of those.
     */
    private final Map<String, Double> eventWeights = new HashMap<>();
    /**
     * Five revenue totals, indexed 0 to 4, each tied to an event name in checkThresholds. They
     * stay 0.0 until parseConfig succeeds, and with a non-negative total nothing is ever below
     * 0.0, so no threshold event fires.
     */
    private double[] thresholds = new double[5];
    private FirebaseAnalytics analytics = null;
    private static String keyPrefix = "";
    private static String windowStartKey = "";
    private static String totalRevenueKey = "";
    private static String pendingRevenueKey = "";
    private static String highValueSentKey = "";
    private static String dailyEventSentKey = "";
    private static String eventCountKey = "";
    private static String firstStartKey = "";
    /**
     * Non-empty only after setConfig accepts a value, and addToTotal skips the running total while
     * it is empty.
     */
    private String configJson = "";  // cache config

    /**
     * Set by init from the app's FLAG_DEBUGGABLE bit; guards only the debug message blocks.
     */
    private boolean debug = false;

    static {
        // Resolved once at class load. Every stored sum, flag and timestamp in this class is read
        // and written under these keys.
        keyPrefix = StringDecoder.decode(new byte[]{}, "");
        windowStartKey = StringDecoder.decode(new byte[]{}, "");
        totalRevenueKey = StringDecoder.decode(new byte[]{}, "");
        pendingRevenueKey = StringDecoder.decode(new byte[]{}, "");
        highValueSentKey = StringDecoder.decode(new byte[]{}, "");
        dailyEventSentKey = StringDecoder.decode(new byte[]{}, "");
        eventCountKey = StringDecoder.decode(new byte[]{}, "");
        firstStartKey = StringDecoder.decode(new byte[]{}, "");
    }

    private RevenueTracker() {
    }

    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    /**
     * Must run before revenue arrives. Until then analytics is null, so accumulateWeighted and
     * checkThresholds return early and eventWeights is empty.
     */
    public void init() {
        // 初始化 Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(AdsContextHolder.getApplication());
        // Masks the application flags with FLAG_DEBUGGABLE, so the result is true only for
        // debuggable builds.
        debug = (AdsContextHolder.getApplication().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // 初始化 event 权重
        eventWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.9);
        eventWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.8);
        eventWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.7);
        eventWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.6);
        eventWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.5);
    }

    private boolean isEnabled() {
        return AdsState.isEnabled();
    }

    /**
     * Ignored while ads are disabled. Empty input and one specific reserved value are rejected.
     * configJson is stored before parsing, so a failed parse still enables the running total,
     * measured against the previous thresholds.
     */
    public void setConfig(final String json) {
        if (!isEnabled()) {
            return;
        }
        if (debug) {
            String message = StringDecoder.decode(new byte[]{}, "") + json;
        }
        if (!TextUtils.isEmpty(json) && !TextUtils.equals(json, StringDecoder.decode(new byte[]{}, ""))) {
            configJson = json;
            parseConfig(json);
        }
    }

    /**
     * The raw event is logged before the enabled check, so it is logged even while ads are
     * disabled. Bad JSON or a missing revenue field throws and is caught here. A zero or negative
     * revenue stops before any accumulation.
     */
    public void onRevenueEvent(final String event) {
        logJsonEvent(event);
        if (!isEnabled()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(event);
            double revenue = jsonObject.getDouble(StringDecoder.decode(new byte[]{}, ""));
            if (revenue > 0) {
                processRevenue(revenue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of two event names by comparing key with a fixed value. count is passed on as the
     * revenue figure, so a count of 9 or more also triggers the one-time high-value event in
     * logRevenueEvent.
     */
    public void trackEvent(String key, double count) {
        String eventName = StringDecoder.decode(new byte[]{}, "");
        logRevenueEvent(TextUtils.equals(key, StringDecoder.decode(new byte[]{}, ""))
                ? StringDecoder.decode(new byte[]{}, "") : eventName, count);
    }

    /**
     * Copies each top-level JSON value into the bundle by its runtime type. Values of other types,
     * such as booleans, nested objects and arrays, are skipped. If parsing fails partway, the
     * event is still logged with whatever was copied so far, which may be an empty bundle.
     */
    public void logBundleEvent(String eventName, String paramJson) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key) && jsonObject.has(key)) {
                    Object value = jsonObject.get(key);
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (double) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (float) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (int) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (long) value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        analytics.logEvent(eventName, bundle);
    }

    /**
     * Sends the given name as a parameter of one fixed analytics event rather than as the event
     * name itself. An empty name is dropped.
     */
    public void logStringEvent(final String eventName) {
        if (analytics == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}, ""), eventName);
        analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), bundle);
    }

    /**
     * Asynchronous: the listener runs after the messaging token request completes. On failure it
     * returns without reporting. On success, a non-empty token is wrapped in a one-field JSON
     * object and handed to EventReporter.
     */
    public void fetchPushToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    String tag = StringDecoder.decode(new byte[]{}, "");
                    String message = StringDecoder.decode(new byte[]{}, "");
                    Exception e = task.getException();
                    return;
                }
                String token = task.getResult();
                if (!TextUtils.isEmpty(token)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(StringDecoder.decode(new byte[]{}, ""), token);
                        EventReporter.getInstance().reportEvent(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String tag = StringDecoder.decode(new byte[]{}, "");
                String msg = StringDecoder.decode(new byte[]{}, "") + token;
            }
        });
    }

    /**
     * Copies six fields of the revenue JSON into one fixed analytics event. Missing fields do not
     * throw: optString yields an empty string and optDouble yields NaN. Only invalid JSON reaches
     * the catch.
     */
    private void logJsonEvent(String event) {
        try {
            if (analytics == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(event);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), jsonObject.optString(StringDecoder.decode(new byte[]{}, "")));
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), jsonObject.optString(StringDecoder.decode(new byte[]{}, "")));
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), jsonObject.optString(StringDecoder.decode(new byte[]{}, "")));
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), jsonObject.optString(StringDecoder.decode(new byte[]{}, "")));
            bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), jsonObject.optDouble(StringDecoder.decode(new byte[]{}, "")));
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), jsonObject.optString(StringDecoder.decode(new byte[]{}, "")));
            analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String prefixedKey(String paramsKey) {
        return keyPrefix + paramsKey;
    }

    /**
     * 记录收入事件
     *
     * @param eventName 要记录的事件名
     * @param revenue   需要记录的 revenue 值
     */
    private void logRevenueEvent(String eventName, double revenue) {
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), revenue);
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            // If init has not run, analytics is null and the resulting exception is caught here,
            // so the threshold and counter steps below still run.
            analytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            // 捕获异常并记录
            e.printStackTrace();
        }

        // The flag is stored after the first send, so the high-value event goes out at most once
        // for as long as the preference is kept, even if later values also reach 9.
        if (revenue >= 9 && !AppUtils.getBooleanPref(AdsContextHolder.getApplication(), highValueSentKey, false)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), revenue);
                bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), bundle);
            } catch (Exception e) {
                // 捕获异常并记录
                e.printStackTrace();
            }
            AppUtils.saveBoolean(AdsContextHolder.getApplication(), highValueSentKey, true);
        }

        // The first ever call of hoursSinceStart stores the start time but returns the full epoch
        // hour count. Because of the &&, the second call in this condition then reads the stored
        // start and returns about 0, so the check passes.
        if (hoursSinceStart() >= 0 && hoursSinceStart() <= 7 * 24) {
            int count = AppUtils.getIntPref(AdsContextHolder.getApplication(), eventCountKey, 0);
            // The counter increases on each call inside the first 7 days. With an initial 0, the
            // first call stores 1 and the second stores 2. The third call sees 2 and sends the
            // one-time event, and after that the flag blocks further sends.
            if (count >= 2) {
                boolean beSent = AppUtils.getBooleanPref(AdsContextHolder.getApplication(), dailyEventSentKey, false);
                if (!beSent) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), revenue);
                        bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), bundle);
                    } catch (Exception e) {
                        // 捕获异常并记录
                        e.printStackTrace();
                    }
                    AppUtils.saveBoolean(AdsContextHolder.getApplication(), dailyEventSentKey, true);
                }
            } else {
                // 更新计数
                AppUtils.saveInt(AdsContextHolder.getApplication(), eventCountKey, count + 1);
            }
        }
    }

    /**
     * 获取带前缀的事件名称
     *
     * @param eventName 要使用的事件名称
     * @return 处理后的事件名称
     */
    private String prefixedEventName(final String eventName) {
        // Joins the prefix from AdsState, a fixed separator and the given name, so every
        // aggregated event shares that prefix.
        return AdsState.getEventPrefix() + StringDecoder.decode(new byte[]{}, "") + eventName;
    }

    /**
     * 处理收入金额
     *
     * @param amount 记录的收入金额
     */
    private void processRevenue(double amount) {
        if (!isEnabled()) {
            return;
        }
        if (debug) {
            String message = StringDecoder.decode(new byte[]{}, "") + amount;
        }
        // The reset happens before any accumulation, so the current amount becomes the first
        // contribution to the new window instead of being wiped with the old sums.
        if (isWindowExpired()) {
            String message = StringDecoder.decode(new byte[]{}, "");
            AppUtils.saveFloat(AdsContextHolder.getApplication(), totalRevenueKey, 0);
            AppUtils.saveFloat(AdsContextHolder.getApplication(), pendingRevenueKey, 0);
            for (String key : eventWeights.keySet()) {
                AppUtils.saveFloat(AdsContextHolder.getApplication(), prefixedKey(key), 0);
            }
        }

        // 总收入受配置影响
        addToTotal(amount);
        // 累计待发送收入，达到阈值后发送
        accumulatePending(amount);
        // 按权重累计分事件收入，达到阈值后发送
        accumulateWeighted(amount);
    }

    /**
     * Sums are stored as floats and sent once they reach 0.01. Example: 0.004 is stored, then
     * 0.008, and a further 0.003 makes 0.011, which is sent before the stored value goes back to
     * 0.
     */
    private void accumulatePending(double amount) {
        float accumulated = AppUtils.getFloatPref(AdsContextHolder.getApplication(), pendingRevenueKey, 0);
        accumulated += amount;
        if (debug) {
            String message = StringDecoder.decode(new byte[]{}, "") + accumulated;
        }
        if (accumulated >= 0.01f) {
            sendRevenue(accumulated);
            AppUtils.saveFloat(AdsContextHolder.getApplication(), pendingRevenueKey, 0);
        } else {
            AppUtils.saveFloat(AdsContextHolder.getApplication(), pendingRevenueKey, accumulated);
        }
    }

    /**
     * The AdjustSdk revenue call runs even when analytics is null, so this path reports revenue
     * before init too.
     */
    private void sendRevenue(double amount) {
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), amount);
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            analytics.logEvent(prefixedEventName(StringDecoder.decode(new byte[]{}, "")), bundle);
            if (debug) {
                String message = StringDecoder.decode(new byte[]{}, "");
            }
        }
        AdjustSdk.trackRevenueEvent(StringDecoder.decode(new byte[]{}, ""), amount, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Each weight keeps its own stored sum of amount times weight. Example: weight 0.9 with
     * amounts of 0.004 gives 0.0036, then 0.0072, then 0.0108, which reaches 0.01 and is logged
     * under that weight's prefixed event name before being cleared. A failure on one entry is
     * caught so the others still update.
     */
    private void accumulateWeighted(double amount) {
        if (analytics == null) {
            return;
        }
        for (Map.Entry<String, Double> entry : eventWeights.entrySet()) {
            try {
                String eventName = entry.getKey();
                double weight = entry.getValue();
                String saveKey = prefixedKey(eventName);
                float accumulated = AppUtils.getFloatPref(AdsContextHolder.getApplication(), saveKey, 0);
                accumulated += (amount * weight);

                if (debug) {
                    // 记录当前的累积值
                    String message = StringDecoder.decode(new byte[]{}, "") + accumulated;
                }
                if (accumulated >= 0.01f) {  // 如果累积值超过或等于0.01
                    // 上报后清空SharedPreferences中的累积值
                    Bundle bundle = new Bundle();
                    bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), accumulated);
                    bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    analytics.logEvent(prefixedEventName(StringDecoder.decode(new byte[]{}, "") + eventName), bundle);
                    if (debug) {
                        // 记录已上报的事件名称
                        String message = StringDecoder.decode(new byte[]{}, "") + eventName;
                    }
                    AppUtils.saveFloat(AdsContextHolder.getApplication(), saveKey, 0);
                } else {
                    AppUtils.saveFloat(AdsContextHolder.getApplication(), saveKey, accumulated);
                }
            } catch (Exception e) {
                // 捕获异常并打印堆栈跟踪
                e.printStackTrace();
            }
        }
    }

    private void addToTotal(double amount) {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        // The previous total is passed on alongside the new one, so checkThresholds can find which
        // thresholds were crossed by this single addition.
        double total = AppUtils.getFloatPref(AdsContextHolder.getApplication(), totalRevenueKey, 0);
        float newTotal = (float) (amount + total);
        AppUtils.saveFloat(AdsContextHolder.getApplication(), totalRevenueKey, newTotal);
        checkThresholds(total, newTotal);
    }

    // 上报从 previous 到 current 之间刚被跨越的阈值
    private void checkThresholds(double previous, double current) {
        if (analytics == null) {
            return;
        }

        // A threshold fires only when this addition crosses it, so it fires once per window.
        // Several can fire at once: with thresholds 1 and 2, a jump from 0.8 to 2.3 logs both.
        // Because the window reset zeroes the total, each threshold can fire again in a later
        // window.
        for (int i = 0; i < thresholds.length; i++) {
            if (previous < thresholds[i] && current >= thresholds[i]) {
                Bundle bundle = new Bundle();
                bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), thresholds[i]);
                bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                String eventName;

                // Indexes 0 to 3 each get their own name, and index 4 falls to the default.
                switch (i) {
                    case 0:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 1:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 2:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 3:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                    default:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                }

                analytics.logEvent(prefixedEventName(eventName), bundle);
                if (debug) {
                    // 记录已达到的广告效果评估指标
                    String message = StringDecoder.decode(new byte[]{}, "") + eventName;
                }
            }
        }
    }

    private boolean isWindowExpired() {
        long startTime = AppUtils.getLongPref(AdsContextHolder.getApplication(), windowStartKey, 0);
        long now = System.currentTimeMillis();
        // Both times are cut to whole epoch hours before subtracting. Example: a start at hour 100
        // and now at hour 150 give a diffHours of 50.
        int diffHours = (int) (now / (1000 * 60 * 60)) - (int) (startTime / (1000 * 60 * 60));

        if (diffHours >= 24) {
            // The start moves forward by whole days only, which keeps the window aligned to its
            // original time of day. In the example, 50 / 24 = 2 days, so the new start is 48 hours
            // later, at hour 148 plus the original minutes.
            long newStartTime = startTime + (diffHours / 24 * 24 * 60 * 60 * 1000L);
            // With no stored start, diffHours equals the entire epoch hour count. That call
            // therefore reports the window as expired and begins the window at the current time.
            if (startTime == 0) {
                newStartTime = now;
            }
            AppUtils.saveLong(AdsContextHolder.getApplication(), windowStartKey, newStartTime);
            return true;
        } else {
            return false;
        }
    }

    private void parseConfig(final String json) {
        if (!isEnabled()) {
            return;
        }
        try {
            // All five values are read before any is assigned. A missing or non-numeric key
            // throws, which leaves the previous thresholds fully intact rather than half updated.
            JSONObject jsonObject = new JSONObject(json);
            double threshold4 = jsonObject.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double threshold3 = jsonObject.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double threshold2 = jsonObject.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double threshold1 = jsonObject.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double threshold0 = jsonObject.getDouble(StringDecoder.decode(new byte[]{}, ""));

            // 更新阈值数组以反映新的配置值
            thresholds[0] = threshold0;
            thresholds[1] = threshold1;
            thresholds[2] = threshold2;
            thresholds[3] = threshold3;
            thresholds[4] = threshold4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int hoursSinceStart() {
        // An unset start reads as 0, and the first call stores the current time. That call still
        // returns current epoch hours minus 0, because startHours was computed before the save.
        // Later calls return the whole hours since that first call.
        long startTime = AppUtils.getLongPref(AdsContextHolder.getApplication(), firstStartKey, 0);
        long currentTime = System.currentTimeMillis();
        int currentHours = (int) (currentTime / (1000 * 60 * 60));

        int startHours = (int) (startTime / (1000 * 60 * 60));
        if (startTime == 0) {
            String message = StringDecoder.decode(new byte[]{}, "");
            AppUtils.saveLong(AdsContextHolder.getApplication(), firstStartKey, currentTime);
        }
        return currentHours - startHours;
    }
}
