/*
 * Checks that the layout's timer rewards once when its check time runs out, driving Robolectric's
 * main looper clock instead of waiting in real time.
 */
package com.britelix.inmobi.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads.AdStateListener;

@RunWith(RobolectricTestRunner.class)
public class BottomProgressBarLayoutTest {

    @Test
    public void rewardsWhenTheTimerRunsOut() {
        BottomProgressBarLayout layout = new BottomProgressBarLayout(RuntimeEnvironment.getApplication());
        // A one-slot array is used because the anonymous listener can only change a counter held
        // in an effectively final variable.
        int[] rewards = {0};
        layout.setInteractVideoListener(new AdStateListener() {
            @Override public void onAdDisplayed() { }
            @Override public void onAdDismissed() { }
            @Override public void onAdRewarded() { rewards[0]++; }
        });
        layout.setCheckTime(2);
        layout.startTimer();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, rewards[0]);
        // The looper runs 1500 ms and then 600 ms more: nothing is due at 1.5 s, and the reward
        // has come by 2.1 s, which brackets the check time of 2 set above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, rewards[0]);
        assertTrue(layout.getFinishState());
    }
}
