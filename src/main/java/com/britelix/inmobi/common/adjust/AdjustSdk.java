/*
 * Wraps the Adjust attribution SDK for an Android app and mirrors what it learns into preferences
 * and the EventLog reporter. init sets up SdkContext and EventLog, configures Adjust when a token
 * is given, and registers a callback that caches the attributed network, forwards the change to an
 * optional listener and reports the attribution fields. Event methods turn a caller's event key
 * into an Adjust event token through the map held by SdkContext, which setCustomParams fills;
 * without a matching key nothing is tracked. Network, channel and advertising id are cached in
 * preferences so later calls return the stored value before asking Adjust or the device again. All
 * state is static, and the methods that read SdkContext.getContext() rely on SdkContext.init,
 * which init calls first.
 */
package com.britelix.inmobi.common.adjust;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.britelix.inmobi.common.log.EventLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import codec.StringDecoder;

public class AdjustSdk {

    private static final String defaultKey = StringDecoder.decode(new byte[]{}, "");
    /**
     * Listener that the Adjust callback forwards each attribution change to, after its own
     * caching; null means no forwarding. It is replaced through setAttributionListener.
     */
    private static OnAttributionChangedListener attributionListener = null;
    /**
     * Lower-case network names that isBlockedNetwork treats as blocked; empty until the first
     * check fills it.
     */
    private static final Set<String> blockedNetworks = new HashSet<>();
    /**
     * Lower-case locale strings; when the device locale matches one, isBlockedNetwork treats every
     * network as blocked. Filled on the first check that reaches it.
     */
    private static final Set<String> excludedLocales = new HashSet<>();

    /**
     * Returns the primary locale of the current resources configuration after one character
     * replacement, and cuts it to its first two parts when splitting gives more than two; an empty
     * locale string is returned unchanged.
     */
    public static String getLocale(final Context context) {

        String localeStr = context.getResources()
                .getConfiguration().locale.toString();
        if (!TextUtils.isEmpty(localeStr)) {
            localeStr = localeStr
                    .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            String[] parts = localeStr.split(StringDecoder.decode(new byte[]{}, ""));
            // Only three or more parts are trimmed. For parts a, b and c the result is a, the
            // joining string, then b; a locale of one or two parts passes through as it is.
            if (parts.length > 2) {
                localeStr = parts[0] + StringDecoder.decode(new byte[]{}, "")
                        + parts[1];
            }
        }
        return localeStr;
    }

    /**
     * With a null token Adjust is not configured and no callback is registered, but the cached
     * network property, the startup attribution report, the advertising id fetch and both property
     * reports still run.
     */
    public static void init(final Application application, final String token) {
        // Taken before any setup, so the elapsed time computed in the callback runs from the start
        // of init to that attribution callback.
        final long startTime = System.currentTimeMillis();

        // SdkContext and EventLog come first because the callback and every later step read
        // SdkContext.getContext() and report through EventLog.
        SdkContext.init(application);

        EventLog.init(application);

        if (token != null)
        {
            // Lets Adjust read the OAID; it is called before Adjust.onCreate so the identifier can
            // be used from the start.
            AdjustOaid.readOaid(application);

            // The debuggable flag chooses both the environment string handed to AdjustConfig and
            // verbose Adjust logging.
            boolean isDebug = DebugUtil.isDebuggable(application);
            String env = isDebug ? StringDecoder.decode(new byte[]{}, "")
                    : StringDecoder.decode(new byte[]{}, "");

            final AdjustConfig config = new AdjustConfig(application, token, env);
            if (isDebug) {
                config.setLogLevel(LogLevel.VERBOSE);
            }
            // 设置回调，可以在这里直接获取归因信息
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                // Runs on each attribution change. Its two try blocks are independent, so a
                // failure while caching or in the forwarded listener still lets the attribution
                // report below go out.
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    StringDecoder.decode(new byte[]{}, "");
                    String logInfo = StringDecoder.decode(new byte[]{}, "") + attribution.network;
                    try {
                        if (!TextUtils.isEmpty(attribution.network)) {
                            StringDecoder.decode(new byte[]{}, "");
                            logInfo += StringDecoder.decode(new byte[]{}, "") + attribution.network;
                            // The raw network is stored under one key on every callback with a
                            // non-empty network, so it always holds the latest value.
                            DebugUtil.setPrefString(SdkContext.getContext(),
                                    StringDecoder.decode(new byte[]{}, ""),
                                    attribution.network);
                            String network = attribution.network.toLowerCase();
                            if (!TextUtils.isEmpty(network)) {
                                // The second key is written only once: when the network is not
                                // excluded and that key is still empty, the network is stored and
                                // set as a user property. If the first callback brings network A
                                // and a later one brings B, the key keeps A.
                                if (!isExcluded(network)) {
                                    if (TextUtils.isEmpty(DebugUtil.getPrefString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""),
                                            ""))) {
                                        DebugUtil.setPrefString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""),
                                                attribution.network);
                                        EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), attribution.network, true);
                                    }
                                }
                            }
                        }

                        // Called inside the try, so an exception thrown by the listener is caught
                        // and printed here rather than escaping into Adjust's callback.
                        if (AdjustSdk.attributionListener != null) {
                            AdjustSdk.attributionListener.onAttributionChanged(attribution);
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }


                    try {
                        //归因参数上报
                        JSONObject j = new JSONObject();
                        // Each attribution field is copied into one JSON object under its own key,
                        // including the cost fields, the install referrer and the adid.
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.trackerName);
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.trackerToken);
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.adgroup);
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.network);
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.campaign);
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.clickLabel);
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.creative);
                        // 花费
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.costType);// 类型
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.adid);

                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.costCurrency); // 货币
                        DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.fbInstallReferrer); // Facebook 激活跟踪
                        DebugUtil.putObject(j, StringDecoder.decode(new byte[]{}, ""), attribution.costAmount);  // 成本数量

                        // Milliseconds from the start of init to this callback. With init at 1000
                        // and the callback at 3500 the stored value is 2500; a diff of zero or
                        // less is not stored.
                        long diff = System.currentTimeMillis() - startTime;
                        if(diff > 0)
                            DebugUtil.setPrefLong(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), diff);

                        JSONObject reportInfo = new JSONObject();
                        // The report nests the attribution object and carries the elapsed time,
                        // which is included even when it was not stored above.
                        DebugUtil.putLong(reportInfo, StringDecoder.decode(new byte[]{}, ""), diff);
                        DebugUtil.putObject(reportInfo, StringDecoder.decode(new byte[]{}, ""), j);

                        EventLog.reportEvent(StringDecoder.decode(new byte[]{}, ""), reportInfo, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // 初始化sdk
            Adjust.onCreate(config);
        }

        StringDecoder.decode(new byte[]{}, "");
        // A network cached by an earlier run is set as the user property right away; only when
        // none is cached does the code ask Adjust, and then skips networks that isBlockedNetwork
        // rejects.
        String network = getCachedNetwork();
        if (!TextUtils.isEmpty(network)) {
            EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), network, true);
        } else {
            try {
                AdjustAttribution attribution = Adjust.getAttribution();
                if (attribution != null) {
                    network = attribution.network;
                } else {
                    // A null attribution becomes an empty network, which the isEmpty check below
                    // skips, so no property is set.
                    network = "";
                }
                String ls = StringDecoder.decode(new byte[]{}, "") + network;
                if (!TextUtils.isEmpty(network)) {
                    if (!isBlockedNetwork(network)) {
                        EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), network, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Sends the attribution known at startup together with a stored time, but only when
            // the network is non-empty and the stored long is above its default of 0, so nothing
            // goes out until a positive value has been saved.
            AdjustAttribution attribution = Adjust.getAttribution();
            long createTime = DebugUtil.getPrefLong(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0L);
            if (attribution != null && !TextUtils.isEmpty(attribution.network) && createTime > 0) {
                JSONObject j1 = new JSONObject();
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.network);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.trackerToken);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.trackerName);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.adgroup);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.clickLabel);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.campaign);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.creative);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.costType);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.adid);
                DebugUtil.putObject(j1, StringDecoder.decode(new byte[]{}, ""), attribution.costAmount);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.fbInstallReferrer);
                DebugUtil.putString(j1, StringDecoder.decode(new byte[]{}, ""), attribution.costCurrency);

                // The outer object holds the attribution fields nested under one key plus the
                // stored time under another.
                JSONObject j2 = new JSONObject();
                DebugUtil.putObject(j2, StringDecoder.decode(new byte[]{}, ""), j1);
                DebugUtil.putLong(j2, StringDecoder.decode(new byte[]{}, ""), createTime);

                EventLog.reportEvent(StringDecoder.decode(new byte[]{}, ""), j2, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The return value is not used here; on a first run the id reaches preferences later from
        // the background thread started inside.
        fetchAdvertisingId();

        // Double-brace initialisation builds an anonymous HashMap subclass holding two fixed
        // entries.
        HashMap<String, Object> userProps = new HashMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        };
        EventLog.reportProperties(StringDecoder.decode(new byte[]{}, ""), userProps);

        HashMap<String, Object> idMap = new HashMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // This map also carries the version string reported by the Adjust SDK itself.
                put(StringDecoder.decode(new byte[]{}, ""), Adjust.getSdkVersion());
            }
        };
        EventLog.reportProperties(StringDecoder.decode(new byte[]{}, ""), idMap);
    }

    /**
     * Reads one preference string, returning an empty string when nothing has been stored.
     */
    public static String getCachedNetwork() {
        return DebugUtil.getPrefString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Forwards the activity resume to Adjust, which uses these calls to track sessions.
     */
    public static void onResume() {
        Adjust.onResume();
    }

    /**
     * Forwards the activity pause to Adjust; it pairs with onResume.
     */
    public static void onPause() {
        Adjust.onPause();
    }

    /**
     * 带收入的事件打点
     */
    public static boolean trackEventWithRevenue(String key, double value, String currency) {
        // No order id is passed; the key must be present in the custom-params map or false is
        // returned.
        return trackEventInternal(key, value, currency, null);
    }

    /**
     * 纯事件打点
     */
    public static boolean trackEventByName(String key) {
        // A count of -1 with a null currency makes trackInternal skip revenue.
        return trackEventInternal(key, -1, null, null);
    }

    /**
     * 纯事件打点
     */
    public static boolean trackSimpleEvent(String key) {
        // Behaves like trackEventByName but goes through trackEventFull, which looks up the key
        // the same way.
        return trackEventFull(key, -1, null, null);
    }

    /**
     * Returns the current Adjust attribution as a JSON string, or an empty string when there is no
     * attribution yet or building the JSON throws.
     */
    public static String getAttributionJson() {
        try {
            AdjustAttribution attribution = Adjust.getAttribution();

            if (attribution != null) {
                JSONObject j = new JSONObject();
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.trackerToken);
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.trackerName);
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.network);
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.campaign);
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.adgroup);
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.creative);
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.clickLabel);
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.adid);
                // 成本
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.costType);
                DebugUtil.putObject(j, StringDecoder.decode(new byte[]{}, ""), attribution.costAmount); // 成本数量
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.costCurrency); // 货币
                DebugUtil.putString(j, StringDecoder.decode(new byte[]{}, ""), attribution.fbInstallReferrer);
                return j.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取归因渠道：优先取缓存，其次按creative关键字匹配，最后按network判断
     */
    public static String getAttributionChannel() {
        // A cached channel returns at once, so after any branch below has stored one, later
        // attribution changes are not looked at again.
        String channel = DebugUtil.getPrefString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        // Order matters: the first keyword in array order found inside the lower-cased creative
        // wins, so for a creative containing two keywords the earlier one in the list is returned
        // and cached.
        String[] keywords = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        try {
            AdjustAttribution attribution = Adjust.getAttribution();
            if (attribution != null) {
                String creative = attribution.creative;
                if (!TextUtils.isEmpty(creative)) {
                    String lowerCreative = creative.toLowerCase();
                    for (int i = 0; i < keywords.length; i++) {
                        if (lowerCreative.contains(keywords[i])) {
                            channel = keywords[i];
                            DebugUtil.setPrefString(SdkContext.getContext(),
                                    StringDecoder.decode(new byte[]{}, ""), channel);
                            return channel;
                        }
                    }
                }
                String network = attribution.network;
                if (!TextUtils.isEmpty(network)) {
                    String lowerNetwork = network.toLowerCase();
                    // The network falls into one of two fixed channels: the first when it contains
                    // none of the three substrings, the second otherwise. Either result is cached.
                    if (!lowerNetwork.contains(StringDecoder.decode(new byte[]{}, ""))
                            && !lowerNetwork.contains(StringDecoder.decode(new byte[]{}, ""))
                            && !lowerNetwork.contains(StringDecoder.decode(new byte[]{}, ""))) {
                        channel = StringDecoder.decode(new byte[]{}, "");
                    } else {
                        channel = StringDecoder.decode(new byte[]{}, "");
                    }
                    DebugUtil.setPrefString(SdkContext.getContext(),
                            StringDecoder.decode(new byte[]{}, ""), channel);
                } else {
                    // A missing network or a null attribution gives a fallback channel that is
                    // returned but not cached, so a later call can still classify once attribution
                    // arrives.
                    channel = StringDecoder.decode(new byte[]{}, "");
                }
            } else {
                channel = StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
        }
        // If an exception was swallowed, channel keeps the last value assigned, which is the empty
        // cached value when the failure came before any branch ran.
        return channel;
    }

    /**
     * The key is passed straight through as the Adjust event token, with no custom-params lookup,
     * so the caller must supply the token itself; the logged key is null.
     */
    public static boolean trackRevenue(String key, double value, String currency, String orderId) {
        return trackInternal(null, key, value, currency, orderId);
    }

    /**
     * 带收入的事件打点
     */
    public static boolean trackRevenueEvent(String key, double value, String currency) {
        // Revenue goes through the same key lookup as the other event methods, without an order
        // id.
        return trackEventFull(key, value, currency, null);
    }

    /**
     * Returns false without tracking when eventKey is not in the custom-params map; otherwise
     * returns the result of trackInternal, which is true once the event is handed to Adjust.
     */
    public static boolean trackEventFull(String eventKey, double count, String currency, String orderId) {

        //获取打点Token，根据这个Key去check
        Map<String, String> map = SdkContext.getCustomParams();
        if(map.containsKey(eventKey)) {
            String token = map.get(eventKey);
            return trackInternal(eventKey, token, count, currency, orderId);
        }
        else {
            String ret = StringDecoder.decode(new byte[]{}, "");
            ret += eventKey;
        }
        return false;
    }

    /**
     * Same lookup and result as trackEventFull: the mapped token is tracked, an unknown key gives
     * false.
     */
    public static boolean trackEventInternal(String eventKey, double count, String currency, String orderId) {

        //获取打点Token，根据这个Key去check
        Map<String, String> map = SdkContext.getCustomParams();
        if(map.containsKey(eventKey)) {
            String token = map.get(eventKey);
            return trackInternal(eventKey, token, count, currency, orderId);
        }
        else {
            String ret = StringDecoder.decode(new byte[]{}, "");
            ret += eventKey;
        }
        return false;
    }

    /**
     * Revenue is attached only when count is zero or more and currency is non-empty; the -1 used
     * by the plain-event methods means none. A count of 0.99 with an empty currency is sent
     * without revenue.
     */
    private static boolean trackInternal(String key, String eventToken, double count, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(eventToken);
        if (count >= 0 && !TextUtils.isEmpty(currency)) {
            event.setRevenue(count, currency);
        }
        // The order id is attached only when non-empty.
        if (!TextUtils.isEmpty(orderId)) {
            event.setOrderId(orderId);
        }
        // After this call the method returns true; that value reports the hand-off to Adjust, not
        // delivery.
        Adjust.trackEvent(event);

        if (DebugUtil.isDebuggable(SdkContext.getContext()))
        {
            String ret = StringDecoder.decode(new byte[]{}, "");
            ret += key;
            ret += StringDecoder.decode(new byte[]{}, "");
            ret += eventToken;
            ret += StringDecoder.decode(new byte[]{}, "");
            ret += count;
            ret += StringDecoder.decode(new byte[]{}, "");
            ret += currency;
            ret += StringDecoder.decode(new byte[]{}, "");
            ret += orderId;
        }
        return true;
    }

    /**
     * 获取adid 需要在子线程中取值
     */
    public static String fetchAdvertisingId() {
        // Returns the cached advertising id at once. Otherwise it starts a background lookup and
        // returns an empty string, so the first call on a fresh install gets an empty string and
        // later calls see the id once the thread has stored it.
        try {
            String advId = DebugUtil.getPrefString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(advId))
            {
                String msg = StringDecoder.decode(new byte[]{}, "");
                msg += advId;
                return advId;
            }

            // Each call that finds no cached id starts its own thread for the AdvertisingIdClient
            // lookup.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Context context = SdkContext.getContext();
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        // A null info leaves the preference empty, so the next call tries the
                        // lookup again.
                        if (adInfo != null)
                        {
                            final String id = adInfo.getId();
                            StringDecoder.decode(new byte[]{}, "");
                            String msg = StringDecoder.decode(new byte[]{}, "");
                            msg += id;
                            DebugUtil.setPrefString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), id);
                        }
                    }
                    catch (Exception e)
                    {
                        // Failures are caught inside the thread and never reach the caller; the
                        // cached id stays empty.
                        StringDecoder.decode(new byte[]{}, "");
                        String errStr = StringDecoder.decode(new byte[]{}, "");
                        errStr += e.toString();
                    }
                }
            }).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty network counts as blocked. Otherwise it is blocked when its lower-case form is in
     * blockedNetworks or the lower-cased device locale is in excludedLocales.
     */
    private static boolean isBlockedNetwork(String network) {
        if (TextUtils.isEmpty(network))
            return true;
        String lowerNetwork = network.toLowerCase();

        Set<String> set = blockedNetworks;
        // Filled only when empty, so the first call sets the contents and later calls reuse them.
        if (set.isEmpty()) {
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
        }
        if (set.contains(lowerNetwork))
            return true;

        // 限制区域
        set = excludedLocales;
        if (set.isEmpty())
        {
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
            set.add(StringDecoder.decode(new byte[]{}, ""));
        }

        // This check does not depend on the network: under an excluded locale every network is
        // reported as blocked.
        String locale = getLocale(SdkContext.getContext());
        if (!TextUtils.isEmpty(locale)) {
            locale = locale.toLowerCase();
            if (excludedLocales.contains(locale))
                return true;
        }

        return false;
    }

    /**
     * Package-level name for isBlockedNetwork, used by the attribution callback.
     */
    static boolean isExcluded(String channel) {
        return isBlockedNetwork(channel);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public static void setAttributionListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    /**
     * A null map becomes an empty one, so every later key lookup misses and the event methods
     * return false.
     */
    public static void setCustomParams(Map<String, String> params) {
        SdkContext.setCustomParams(params == null ? new HashMap<String, String>() : params);
    }

    /**
     * Reads one more stored preference string, empty when nothing has been saved.
     */
    public static String getCachedCreative() {
        return DebugUtil.getPrefString(SdkContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
