/*
 * Queued event log that writes to logcat. Each record call picks a JsonEvent payload class by the
 * kind of value, and add turns that payload into one line of name, separator and JSON. flush
 * writes every queued line with Log.i and then empties the queue. A flush happens when the caller
 * asks for one, while EventLogDebug.enabled is set, or on pause; otherwise lines wait in memory.
 * The queue's monitor guards both the queue and the session id.
 */
package com.britelix.inmobi.common.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import codec.StringDecoder;
import json.event.AdEventPayload;
import json.event.JsonEvent;
import json.event.JsonObjectEvent;
import json.event.KeyValueEvent;
import json.event.MapEvent;
import json.event.NameValueEvent;
import json.event.NamedIntEvent;
import json.event.NullEvent;
import json.event.ValuePairEvent;

/**
 * The SDK's event log. Each event is built by its payload class (json.event) and waits in a
 * queue; a flush (an event asked to go at once, debug mode, or the app's pause) writes the queue
 * to the device log, one line per event: its name, then its JSON. There is no server.
 */
public final class EventLog {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String SEPARATOR = StringDecoder.decode(new byte[]{}, "");

    /** Lines not yet written to the device log, oldest first. */
    static final List<String> queue = new ArrayList<>();
    /**
     * While false, add drops each event before building its JSON; lines already queued still
     * flush.
     */
    private static boolean enabled = true;
    private static String sessionId = "";
    private static String sourceTag = StringDecoder.decode(new byte[]{}, "");

    private EventLog() {
    }

    /** Starts the log on the app: the app's context goes to the holder, and a session id is made. */
    public static void init(Application application) {
        AdsContextHolder.setContext(application);
        synchronized (queue) {
            // The check runs under the queue lock, so two inits racing make only one id, and later
            // inits keep the first id.
            if (sessionId.isEmpty()) {
                sessionId = UUID.randomUUID().toString();
            }
        }
    }

    public static void init(Application application, String sourceTag) {
        init(application);
        // Set after the base init with no lock, replacing the default tag.
        EventLog.sourceTag = sourceTag;
    }

    public static void setEnabled(boolean enabled) {
        EventLog.enabled = enabled;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /** In debug mode every event is written at once. */
    public static void setDebug(boolean debug) {
        // This is the static field add reads: while it is true, every add flushes the whole queue.
        EventLogDebug.enabled = debug;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getSourceTag() {
        return sourceTag;
    }

    /** The value put in place of the user placeholder of ad content: the log's user id. */
    public static String getPlaceholderValue() {
        return LogUtils.getUserId();
    }

    /**
     * Records a value under a name: a JSON object, a map, nothing, or any other value as text.
     * A user property is recorded as a name/value pair.
     */
    @SuppressWarnings("unchecked")
    public static void record(String name, Object value, boolean flush, boolean userProperty) {
        JsonEvent event;
        // A user property wins over the value's type. Even a map or JSON object becomes a
        // name/value pair of its String.valueOf text, and a null value stays null.
        if (userProperty) {
            event = new ValuePairEvent(name, value == null ? null : String.valueOf(value));
        } else if (value == null) {
            // NullEvent is built without the name, but add still starts the line with it.
            event = new NullEvent();
        } else if (value instanceof JSONObject) {
            event = new JsonObjectEvent(name, (JSONObject) value);
        } else if (value instanceof Map) {
            // Unchecked cast: a map whose keys are not Strings is passed on as it is.
            event = new MapEvent(name, (Map<String, Object>) value);
        } else {
            // Any other value, for example an Integer 5, is logged as the text "5".
            event = new KeyValueEvent(name, String.valueOf(value));
        }
        add(name, event, flush);
    }

    public static void logEvent(String name, String value, boolean flush) {
        record(name, value, flush, false);
    }

    public static void logEvent(String name, JSONObject body) {
        record(name, body, false, false);
    }

    public static void logEvent(String name, Map<String, Object> values) {
        record(name, values, false, false);
    }

    public static void reportEvent(String name, JSONObject body, boolean flush) {
        record(name, body, flush, false);
    }

    public static void logObjectEvent(String name, Map<String, Object> values, boolean flush) {
        record(name, values, flush, false);
    }

    public static void logFlag(String name, int value, boolean flush) {
        // Goes straight to add and skips record's choice by type.
        add(name, new NamedIntEvent(name, value), flush);
    }

    public static void logMessage(String name, String message) {
        add(name, new NameValueEvent(name, message), false);
    }

    public static void setUserProperty(String name, String value, boolean flush) {
        record(name, value, flush, true);
    }

    public static void reportProperties(String name, Map<String, Object> values) {
        add(name, new MapEvent(name, values), false);
    }

    /** An ad event: the ten fields of AdEventPayload. */
    public static void logAdEvent(String name, String appId, String placementId, String requestId, String adType,
                         double value, String creativeId, String bidPrice, String country, String carrier) {
        add(name, new AdEventPayload(name, appId, placementId, requestId, adType, value,
                creativeId, bidPrice, country, carrier), false);
    }

    /** The app pauses: what waits is written. */
    public static void pause(Context context) {
        // The context is unused; pause only flushes.
        flush();
    }

    private static void add(String name, JsonEvent event, boolean flush) {
        if (!enabled) {
            return;
        }
        // The JSON is built outside the lock. A null from toJson gives a line holding only the
        // name and separator.
        JSONObject json = event.toJson();
        synchronized (queue) {
            queue.add(name + SEPARATOR + (json == null ? "" : json.toString()));
        }
        // The flush runs after the lock is released and then takes it again, so lines added
        // meanwhile by other threads go out in the same flush.
        if (flush || EventLogDebug.enabled) {
            flush();
        }
    }

    private static void flush() {
        synchronized (queue) {
            // Writing and clearing under one lock keeps a line from arriving between the last
            // write and the clear and being lost.
            for (String line : queue) {
                Log.i(TAG, line);
            }
            queue.clear();
        }
    }
}
