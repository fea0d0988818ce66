/*
 * Counts app launches in shared preferences and turns those counts into analytics events for
 * Firebase Analytics and the AdjustSdk helper. onLaunch drives everything: it records the
 * first-run time, resets a daily launch counter when isNewDay reports a new 24-hour window, bumps
 * the daily and lifetime counters, then fires threshold events, trackMilestone and checkRetention.
 * onStart only re-runs checkRetention, so the second-day summary can go out without a new launch.
 * State lives in preferences under the static keys, plus the singleton's milestone set and
 * Firebase handle, which initFirstLaunch fills before the later steps can do anything.
 */
package app.ads4;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdsState;

import app.device.AppUtils;
import codec.StringDecoder;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import java.util.HashSet;
import java.util.Set;

public class AnalyticsTracker {
    /**
     * Preference key for the lifetime launch counter, which is never reset; it is public, unlike
     * the other keys.
     */
    public static String promoCountKey = ""; 
    private static String retentionCountKey = ""; 
    private static String retentionLoggedKey = ""; 
    private static String firstRunKey = ""; 
    private static String launchCountKey = ""; 
    private static String lastCheckKey = ""; 
    static {
        // Static initializers run in source order, so these keys are resolved before INSTANCE
        // below is built and before any method reads them.
        firstRunKey = StringDecoder.decode(new byte[]{}, ""); 
        launchCountKey = StringDecoder.decode(new byte[]{}, ""); 
        lastCheckKey = StringDecoder.decode(new byte[]{}, ""); 
        promoCountKey = StringDecoder.decode(new byte[]{}, ""); 
        retentionCountKey = StringDecoder.decode(new byte[]{}, ""); 
        retentionLoggedKey = StringDecoder.decode(new byte[]{}, ""); 
    }

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /**
     * The milestones set declared alongside stays null until initFirstLaunch fills it, which keeps
     * trackMilestone silent before the first onLaunch.
     */
    private final String tag =
StringDecoder.decode(new byte[]{}, "");    private Set<Integer> milestones;
    /**
     * Stays null when ads are disabled at init; checkRetention then does nothing at all, and
     * trackMilestone skips only its Firebase calls.
     */
    private FirebaseAnalytics analytics = null;

    private AnalyticsTracker() {
        super();
    }

    /**
     * Whole days since first launch, truncated by integer division: a first run 36 hours ago gives
     * 1. An unrecorded first run also gives 0, so it reads as the first day.
     */
    private long daysSinceFirstLaunch() {

        long firstRun = AppUtils.getLongPref(AdsContextHolder.getApplication(), firstRunKey, 0);

        if (firstRun == 0) {
            return 0; // first launch not recorded yet
        } else {
            return (System.currentTimeMillis() - firstRun) / (24 * 60 * 60 * 1000);
        }
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Compares whole hours since the epoch; after 24 or more it moves the stored check time
     * forward by whole days and returns true. Example: last check at hour 100, now hour 150, so
     * hours is 50, daysPassed is 2 and the new check time is hour 148, keeping the window aligned
     * to the first check.
     */
    private boolean  isNewDay() {
        long lastCheck = AppUtils.getLongPref(AdsContextHolder.getApplication(), lastCheckKey, 0);
        long now = System.currentTimeMillis();

        int hours = (int) (now / (60 * 60 * 1000)) - (int) (lastCheck / (60 * 60 * 1000));

        if (hours >= 24) {
            int daysPassed = hours / 24;
            // The long literal makes the final multiplication long, so the millisecond total does
            // not overflow int.
            long newLastCheckTime = lastCheck + (daysPassed * 24 * 60 * 60 * 1000L); // add days in ms
            // With no stored check the hour gap is huge, so this call returns true; storing now
            // starts the window here instead of a whole number of days after the epoch.
            if(lastCheck==0) {
                newLastCheckTime = now;
            }
            AppUtils.saveLong(AdsContextHolder.getApplication(), lastCheckKey, newLastCheckTime);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives today's launch count, so an event fires only when the count equals a milestone
     * exactly. Day 0 covers 3, 5, 10 and 15 on both services and 20, 25 and 30 on AdjustSdk only;
     * day 2 covers 3, 5 and 10; other days send nothing.
     */
    private void trackMilestone(int milestone) {
        if (milestones == null) return;
        if (!milestones.contains(milestone)) return;
        long days = daysSinceFirstLaunch();
        if (days == 0) {
            // first day → firebase + adjust
            if (milestone == 3) {
                if (analytics != null) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
                com.britelix.inmobi.common.adjust.AdjustSdk.trackEventByName(StringDecoder.decode(new byte[]{}, ""));
            } else if (milestone == 5) {
                if (analytics != null) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
                com.britelix.inmobi.common.adjust.AdjustSdk.trackEventByName(StringDecoder.decode(new byte[]{}, ""));
            } else if (milestone == 10) {
                if (analytics != null) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
                com.britelix.inmobi.common.adjust.AdjustSdk.trackEventByName(StringDecoder.decode(new byte[]{}, ""));
            } else if (milestone == 15) {
                if (analytics != null) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
                com.britelix.inmobi.common.adjust.AdjustSdk.trackEventByName(StringDecoder.decode(new byte[]{}, ""));
            } else if (milestone == 20) {
                // Higher milestones go through trackSimpleEvent rather than trackEventByName, with
                // no Firebase event.
                com.britelix.inmobi.common.adjust.AdjustSdk.trackSimpleEvent(StringDecoder.decode(new byte[]{}, ""));
            } else if (milestone == 25) {
                com.britelix.inmobi.common.adjust.AdjustSdk.trackSimpleEvent(StringDecoder.decode(new byte[]{}, ""));
            } else if (milestone == 30) {
                com.britelix.inmobi.common.adjust.AdjustSdk.trackSimpleEvent(StringDecoder.decode(new byte[]{}, ""));
            }
        } else if (days == 2) {
            // two days after first launch → firebase + adjust
            if (milestone == 3) {
                if (analytics != null) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
                com.britelix.inmobi.common.adjust.AdjustSdk.trackEventByName(StringDecoder.decode(new byte[]{}, ""));
            } else if (milestone == 5) {
                if (analytics != null) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
                com.britelix.inmobi.common.adjust.AdjustSdk.trackEventByName(StringDecoder.decode(new byte[]{}, ""));
            } else if (milestone == 10) {
                if (analytics != null) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
                com.britelix.inmobi.common.adjust.AdjustSdk.trackEventByName(StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }
    /**
     * Day 0 launches only raise the first-day counter. On day 1, given at least three first-day
     * launches and no earlier log, it sends one event per threshold reached and sets the logged
     * flag so this runs once. Example: 9 first-day launches pass 3, 5 and 8, so three events.
     */
    private void checkRetention(boolean isLaunch) {
        long days = daysSinceFirstLaunch();
        if (days > 1) return;
        if (analytics == null) return;

        int retention = AppUtils.getIntPref(AdsContextHolder.getApplication(), retentionCountKey, 0);

        // Count launches on the first day
        if (days == 0 && isLaunch) {
            AppUtils.saveInt(AdsContextHolder.getApplication(), retentionCountKey, ++retention);
            return;
        }

        // Only continue to the second day
        if (retention < 3) return; // minimum 3 launches
        if (days == 1 && !AppUtils.getBooleanPref(AdsContextHolder.getApplication(), retentionLoggedKey, false)) {
            // launch-count thresholds
            int[] thresholds = { 3, 5, 8, 12, 15, 20, 25 };
            // Parallel to thresholds: eventNames[i] is sent when thresholds[i] is reached.
            String[] eventNames = {
StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")            };

            for (int i = 0; i < thresholds.length; i++) {
                if (retention >= thresholds[i]) {
                    analytics.logEvent(eventNames[i], null);
                }
            }

            AppUtils.saveBoolean(AdsContextHolder.getApplication(), retentionLoggedKey, true);
        }
    }

    /**
     * Every step is guarded, so calling this on every launch keeps the first-run time from the
     * first call and builds the milestone set once.
     */
    private void initFirstLaunch() {

        if (AppUtils.getLongPref(AdsContextHolder.getApplication(), firstRunKey, 0) == 0) {
            AppUtils.saveLong(AdsContextHolder.getApplication(), firstRunKey,System.currentTimeMillis());
        }

        if (milestones == null) {
            milestones = new HashSet<>();
            milestones.add(3);
            milestones.add(5);
            milestones.add(10);
            milestones.add(15);
            milestones.add(20);
            milestones.add(25);
            milestones.add(30);
        }

        initFirebase();
    }
    /**
     * Passes false so no launch is counted; on day 0 this call changes nothing.
     */
    public void onStart(){
        checkRetention(false);
    }
    public void onLaunch() {
        try {
            StringDecoder.decode(new byte[]{}, "");
            initFirstLaunch();
            // The reset comes before the increment, so the first launch of a new window counts as
            // 1.
            if (isNewDay()) AppUtils.saveInt(AdsContextHolder.getApplication(), launchCountKey, 0);

            int launchCount = AppUtils.getIntPref(AdsContextHolder.getApplication(), launchCountKey, 0) + 1;
            AppUtils.saveInt(AdsContextHolder.getApplication(), launchCountKey, launchCount);

            int promoCount = AppUtils.getIntPref(AdsContextHolder.getApplication(), promoCountKey, 0) + 1;
            AppUtils.saveInt(AdsContextHolder.getApplication(), promoCountKey, promoCount);

            // Adjust events
            if (launchCount >= 5) {
                com.britelix.inmobi.common.adjust.AdjustSdk.trackEventByName(StringDecoder.decode(new byte[]{}, ""));
            }
            if (launchCount >= 8) {
                com.britelix.inmobi.common.adjust.AdjustSdk.trackEventByName(StringDecoder.decode(new byte[]{}, ""));
            }

            // A separate catch, so a failure building this event still lets milestone and
            // retention tracking run.
            try {
                // Fetches Firebase directly rather than through the analytics field, so this event
                // does not depend on initFirebase or the ads-enabled check.
                if (promoCount >= 8 && FirebaseAnalytics.getInstance(AdsContextHolder.getApplication()) != null) {
                    float variant = AppUtils.getFloatPref(AdsContextHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), 0f);
                    Bundle params = new Bundle();
                    params.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    // The stored float (0 when absent) is scaled by a fixed factor before being
                    // sent.
                    params.putFloat(StringDecoder.decode(new byte[]{}, ""), variant * 7.85F);
                    params.putString(StringDecoder.decode(new byte[]{}, ""), EventLog.getSessionId());
                    params.putString(StringDecoder.decode(new byte[]{}, ""), EventLog.getSourceTag());
                    params.putLong(StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                    FirebaseAnalytics.getInstance(AdsContextHolder.getApplication()).logEvent(StringDecoder.decode(new byte[]{}, ""), params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Milestones & Retention
            trackMilestone(launchCount);
            checkRetention(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Initialize Firebase
    public void initFirebase() {

        // Does nothing while ads are disabled or once a handle exists, so repeated calls keep the
        // first instance.
        if (!AdsState.isEnabled() || analytics!=null) return;
        analytics = FirebaseAnalytics.getInstance(AdsContextHolder.getApplication());
    }
}
