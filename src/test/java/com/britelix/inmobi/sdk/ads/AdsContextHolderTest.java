/*
 * Checks how the ads context is tracked. EventLog.init supplies the application. An activity
 * passed to setContext then becomes the context of both AdsContextHolder and MainThreadPoster.
 * Once that activity finishes, the holder answers the application again.
 */
package com.britelix.inmobi.sdk.ads;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.britelix.inmobi.common.log.EventLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import threading.MainThreadPoster;

@RunWith(RobolectricTestRunner.class)
public class AdsContextHolderTest {

    @Test
    public void initGivesTheApplicationThenTheAttachedActivityIsTheContext() {
        Application app = RuntimeEnvironment.getApplication();
        EventLog.init(app);
        assertSame(app, AdsContextHolder.getApplication());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsContextHolder.setContext(activity);
        assertSame(activity, AdsContextHolder.getContext());
        assertSame(activity, MainThreadPoster.getContext());
        assertSame(app, AdsContextHolder.getApplication());
        assertSame(Looper.getMainLooper(), MainThreadPoster.getHandler().getLooper());

        // No setContext call follows, so the fallback to the application must come from the
        // activity finishing alone.
        activity.finish();
        assertSame(app, AdsContextHolder.getContext());
    }
}
