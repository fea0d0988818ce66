/*
 * Checks the app's start-up from end to end. Robolectric builds the manifest's application, which
 * must be a GameApplication. Before the test body runs, each listed service must have set its
 * private started flag, the session controller must have left STOPPED, the elapsed clock must
 * follow the system clock, and billing must be ready.
 */
package com.britelix.inmobi.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.android.game.GameApplication;
import com.britelix.inmobi.common.store.BillingSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import ads.bridge.ElapsedClock;
import ads.bridge.EventRouter;
import ads.bridge.PurchaseManager;
import ads.bridge.RemoteConfigManager;
import app.adsession.AdSessionController;
import app.adsession.RetryScheduler;
import app.adsession.WebSocketManager;
import core.CoreService;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {

    /** A service's own state: the flag its start() sets. */
    private static boolean started(Object service) throws Exception {
        // The flag is read by reflection, so a service class with no field named started fails the
        // test with NoSuchFieldException rather than with a false assertion.
        Field field = service.getClass().getDeclaredField("started");
        field.setAccessible(true);
        return field.getBoolean(service);
    }

    @Test
    public void theAppsStartReachesEveryServiceAndBilling() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        for (Object service : new Object[]{CoreService.getInstance(), ElapsedClock.getInstance(),
                WebSocketManager.getInstance(), RetryScheduler.getInstance(), EventRouter.getInstance(),
                PurchaseManager.getInstance(), RemoteConfigManager.getInstance()}) {
            assertTrue(service.getClass().getSimpleName(), started(service));
        }
        Field state = AdSessionController.class.getDeclaredField("state");
        state.setAccessible(true);
        // String.valueOf lets the check work whether the state is an enum or a string; a null
        // state gives "null" and also passes.
        assertNotEquals("STOPPED", String.valueOf(state.get(AdSessionController.getInstance())));
        long before = ElapsedClock.getInstance().elapsedTime();
        // Robolectric's SystemClock.sleep advances its fake clock by exactly the interval, so a
        // reading of 5000 before must read 6000 after, with no tolerance.
        SystemClock.sleep(1000);
        assertEquals(before + 1000, ElapsedClock.getInstance().elapsedTime());
        assertTrue(BillingSdk.isReady());
        assertTrue(PurchaseManager.getInstance().isReady());
    }
}
