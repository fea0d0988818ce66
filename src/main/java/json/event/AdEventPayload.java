/*
 * Ad event record that serialises itself to a JSONObject. Three constructors of growing size fill
 * the request fields, and toJson writes each field under a key produced by StringDecoder.decode.
 * The logging flag is captured and written only while the static EventLogDebug.enabled switch is
 * on. Any exception while building stops the remaining puts and is printed, and the partly filled
 * object is still returned.
 */
package json.event;

import org.json.JSONObject;

import codec.StringDecoder;

public class AdEventPayload extends JsonEvent {
    String adType;
    String appId;
    String bidPrice;
    String carrier;
    String clickUrl;
    String country;
    String creativeId;
    double duration;
    String impressionUrl;
    boolean loggingEnabled;
    String placementId;
    String requestId;
    String sdkVersion;

    /**
     * Shortest form: creative, bid, country, carrier and URL fields stay null and loggingEnabled
     * stays false; org.json treats a null value in put as removing the mapping, so those fields
     * are absent from the output.
     */
    public AdEventPayload(String sdkVersion, String appId, String placementId, String requestId, String adType, double duration) {
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.placementId = placementId;
        this.requestId = requestId;
        this.adType = adType;
        this.duration = duration;
    }

    @Override // json.event.JsonEvent
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Keys are decoded again on every call, and the put order follows the argument order
            // of the largest constructor.
            json.put(StringDecoder.decode(new byte[0], ""), this.sdkVersion);
            json.put(StringDecoder.decode(new byte[0], ""), this.appId);
            json.put(StringDecoder.decode(new byte[0], ""), this.placementId);
            json.put(StringDecoder.decode(new byte[0], ""), this.requestId);
            json.put(StringDecoder.decode(new byte[0], ""), this.adType);
            // A double put throws JSONException for NaN or infinity; that is caught below, and
            // every field after it is left unwritten.
            json.put(StringDecoder.decode(new byte[0], ""), this.duration);
            json.put(StringDecoder.decode(new byte[0], ""), this.creativeId);
            json.put(StringDecoder.decode(new byte[0], ""), this.bidPrice);
            json.put(StringDecoder.decode(new byte[0], ""), this.country);
            json.put(StringDecoder.decode(new byte[0], ""), this.carrier);
            json.put(StringDecoder.decode(new byte[0], ""), this.clickUrl);
            json.put(StringDecoder.decode(new byte[0], ""), this.impressionUrl);
            // The switch is read at serialisation time as well as at construction, so if it was
            // off when the object was built but is on now, the default false is written.
            if (com.britelix.inmobi.common.log.EventLogDebug.enabled) {
                json.put(StringDecoder.decode(new byte[0], ""), this.loggingEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Adds creative id, bid price, country and carrier to the shortest form; both URLs stay null.
     */
    public AdEventPayload(String sdkVersion, String appId, String placementId, String requestId, String adType, double duration, String creativeId, String bidPrice, String country, String carrier) {
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.placementId = placementId;
        this.requestId = requestId;
        this.adType = adType;
        this.duration = duration;
        this.creativeId = creativeId;
        this.bidPrice = bidPrice;
        this.country = country;
        this.carrier = carrier;
        // EventLogState is consulted only while the debug switch is on; otherwise loggingEnabled
        // keeps its default false.
        if (com.britelix.inmobi.common.log.EventLogDebug.enabled) {
            this.loggingEnabled = com.britelix.inmobi.common.log.EventLogState.isEnabled();
        }
    }

    /**
     * Full form: the ten-argument fields plus click and impression URLs, with the same
     * logging-flag capture.
     */
    public AdEventPayload(String sdkVersion, String appId, String placementId, String requestId, String adType, double duration, String creativeId, String bidPrice, String country, String carrier, String clickUrl, String impressionUrl) {
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.placementId = placementId;
        this.requestId = requestId;
        this.adType = adType;
        this.duration = duration;
        this.creativeId = creativeId;
        this.bidPrice = bidPrice;
        this.country = country;
        this.carrier = carrier;
        this.clickUrl = clickUrl;
        this.impressionUrl = impressionUrl;
        if (com.britelix.inmobi.common.log.EventLogDebug.enabled) {
            this.loggingEnabled = com.britelix.inmobi.common.log.EventLogState.isEnabled();
        }
    }
}
