package com.android.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.session.AdSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCreatesApplicationAndActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity instanceof MainActivity);
        assertSame(activity, AdSession.getInstance().getActivity()); // the Activity's lifecycle goes to the SDK
        assertTrue(AdSession.getInstance().inForeground);
        assertTrue(ads.bridge.PurchaseManager.getInstance().isReady());
    }
}
