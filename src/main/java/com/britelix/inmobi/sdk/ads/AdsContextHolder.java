/*
 * Static store for the whole process: the Application, a weak reference to the latest Activity, a
 * main-looper Handler and the session's start time. setContext is the only writer of these. Any
 * context updates the Application, and an Activity also replaces the current one. Readers fall
 * back from the Activity to the Application. The public boolean flags are plain fields with no
 * locking, read through matching getters.
 */
package com.britelix.inmobi.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * The one context holder of the SDK: the Application, the current Activity, the main-thread
 * Handler and the session clock. The flags are the app's to set; each keeps its plain default
 * where nothing sets it.
 */
public final class AdsContextHolder {

    /** Whether the game's Activity is started (set by the session's start/stop). */
    public static boolean active = false;

    public static boolean enabled = false;
    public static boolean consentGiven = false;
    public static boolean preloadAllowed = false;
    public static boolean loaded = false;
    public static boolean priceCompareEnabled = false;
    public static boolean firstLaunch = false;

    /**
     * Built on the main looper at class load, so anything posted from any thread runs on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Application application;
    /**
     * Weak, so a destroyed Activity can be collected. It starts empty, so getCurrentActivity works
     * before any setContext.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static long sessionStart = 0;

    private AdsContextHolder() {
    }

    /** Takes the Application from any context; an Activity also becomes the current one. */
    public static void setContext(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // Replaces the earlier Activity even while that one is still alive.
            activity = new WeakReference<>((Activity) context);
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            application = (Application) app;
        } else if (context instanceof Application) {
            application = (Application) context;
        }
        // Only the first context starts the clock; later calls never reset it.
        if (sessionStart == 0) {
            sessionStart = SystemClock.elapsedRealtime();
        }
    }

    /** The current Activity while it is alive, else the Application. */
    public static Context getContext() {
        Activity current = getCurrentActivity();
        // Still null when no context has been set.
        return current != null ? current : application;
    }

    public static Context get() {
        return getContext();
    }

    public static Application getApplication() {
        // When setContext never saw an Application, the live Activity's Application is returned
        // instead.
        if (application == null) {
            Activity current = getCurrentActivity();
            if (current != null) {
                return current.getApplication();
            }
        }
        return application;
    }

    public static Activity getCurrentActivity() {
        Activity current = activity.get();
        // A finishing Activity counts as gone.
        return current == null || current.isFinishing() ? null : current;
    }

    public static Handler getHandler() {
        return handler;
    }

    /** Milliseconds since the holder first got a context; 0 before that. */
    public static long getSessionDuration() {
        // For example, a first context at 5000 ms since boot, read at 65000, gives 60000.
        return sessionStart == 0 ? 0 : SystemClock.elapsedRealtime() - sessionStart;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isConsentGiven() {
        return consentGiven;
    }

    public static boolean isPreloadAllowed() {
        return preloadAllowed;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isPriceCompareEnabled() {
        return priceCompareEnabled;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }
}
