/*
 * Checks that VibrationHelper.startPattern reads the durations out of a bracketed, comma-separated
 * text, with or without spaces, as the vibrator's pattern, and that stop ends the vibration, as
 * seen through Robolectric's vibrator shadow.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VibrationHelperTest {

    @Test
    public void aPatternIsTheNumbersOfTheTextAndStopCancelsIt() {
        Context context = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        VibrationHelper.startPattern(context, "[100, 200,300]", 5);
        assertArrayEquals(new long[]{100, 200, 300}, shadowOf(vibrator).getPattern());
        // A repeat of -1 means the pattern plays once.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        VibrationHelper.stop(context);
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
