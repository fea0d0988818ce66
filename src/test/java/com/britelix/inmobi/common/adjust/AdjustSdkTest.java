/*
 * Checks that AdjustSdk looks up event tokens in the map given to setCustomParams, tracks only
 * names found there, and adds revenue and currency when they are given. Adjust is started once
 * with a token of valid form and the sandbox environment. A proxy IActivityHandler, installed
 * through AdjustFactory, records every trackEvent call in a static list that is cleared before
 * each test.
 */
package com.britelix.inmobi.common.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The real Adjust SDK, started by the test: the app's own AdjustConfig has hidden literals ("")
 * for its token and environment, which Adjust refuses ("Malformed App Token ''", "Unknown
 * environment ''"). Adjust's own test hook (AdjustFactory.setActivityHandler) takes the events.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustSdkTest {

    /**
     * Static, so the handler proxy created once keeps writing to the list that every test reads.
     */
    private static final List<AdjustEvent> tracked = new ArrayList<>();
    /**
     * The setup below runs once; later tests only clear the recorded events.
     */
    private static boolean started;

    @Before
    public void startAdjust() {
        if (!started) {
            Application app = RuntimeEnvironment.getApplication();
            // The permission is granted before Adjust.onCreate, so Adjust's start sees it present.
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
            AdjustFactory.setActivityHandler((IActivityHandler) Proxy.newProxyInstance(
                    IActivityHandler.class.getClassLoader(), new Class<?>[]{IActivityHandler.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("trackEvent")) {
                            tracked.add((AdjustEvent) args[0]);
                        }
                        // Methods that return boolean get false, because returning null for a
                        // primitive return type would throw when the proxy's result is unboxed;
                        // all other methods get null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }));
            // The token is twelve characters long and uses the sandbox environment, a form Adjust
            // accepts.
            Adjust.onCreate(new AdjustConfig(app, "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX));
            started = true;
        }
        tracked.clear();
    }

    @Test
    public void aMappedEventKeyIsTrackedWithItsRevenueAndAnUnmappedOneIsNot() {
        Map<String, String> tokens = new HashMap<>();
        tokens.put("level_up", "abc123");
        AdjustSdk.setCustomParams(tokens);

        assertTrue(AdjustSdk.trackRevenueEvent("level_up", 1.5, "EUR"));
        // An unmapped name reports false and adds no event, which is why two events are expected
        // and not three.
        assertFalse(AdjustSdk.trackRevenueEvent("unmapped", 2.0, "EUR"));
        assertTrue(AdjustSdk.trackEventByName("level_up"));

        assertEquals(2, tracked.size());
        // Events are kept in call order: index 0 is the revenue event and index 1 is the one
        // tracked by name, which carries no revenue.
        assertEquals("abc123", tracked.get(0).eventToken);
        assertEquals(1.5, tracked.get(0).revenue, 0);
        assertEquals("EUR", tracked.get(0).currency);
        assertNull(tracked.get(1).revenue);
    }
}
