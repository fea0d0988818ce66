package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK core (com.facebook.android:facebook-core: its
 * POM names AAR dependencies as jars, so Maven can't resolve it, and its app
 * events server can't be reached): logs app events. It keeps every event of the app, oldest first, so that
 * a test or a run can read what was reported, and writes it to the log when
 * FacebookSdk's debug logging of APP_EVENTS is on.
 */
public class AppEventsLogger {

    /** One logged event: name, value to sum (null when none) and a copy of its parameters (null when none). */
    public static final class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return name + " " + valueToSum + " " + parameters;
        }
    }

    /**
     * Events are kept for the whole process and never cleared or sent; the Facebook SDK instead
     * queues events and flushes them to its server.
     */
    private static final List<Event> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    /**
     * The context is ignored here, while the Facebook SDK's logger takes the application id from
     * it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(new Event(eventName, null, null));
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(new Event(eventName, null, copy(parameters)));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(new Event(eventName, valueToSum, copy(parameters)));
    }

    /** The events the app logged so far, oldest first. */
    public static List<Event> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static Bundle copy(Bundle parameters) {
        return parameters == null ? null : new Bundle(parameters);
    }

    private static void record(Event event) {
        synchronized (events) {
            events.add(event);
        }
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d("AppEventsLogger", event.toString());
        }
    }
}
