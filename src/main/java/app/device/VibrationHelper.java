/*
 * Wraps the system Vibrator for the game. Every entry point first gets it through vibrator(),
 * which gives null when there is no context or no hardware, and then does nothing. From Android
 * 8.0 (API 26) the one-shot and pattern calls use VibrationEffect; below that they use the older
 * vibrate calls that take longs. parse turns the game's pattern text into the timings array.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

/** Vibrations the game asks for: one shot, a pattern, stop. */
public final class VibrationHelper {

    private VibrationHelper() {
    }

    private static Vibrator vibrator(Context context) {
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator() ? vibrator : null;
    }

    /** One vibration of that many milliseconds at that strength (1-255; 0 or less: the device's default). */
    public static void start(Context context, int milliseconds, int amplitude) {
        Vibrator vibrator = vibrator(context);
        if (vibrator == null || milliseconds <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createOneShot rejects strengths outside 1-255 other than the default, so 300 is
            // capped to 255, while 0 or -5 become DEFAULT_AMPLITUDE.
            int strength = amplitude <= 0 ? VibrationEffect.DEFAULT_AMPLITUDE : Math.min(amplitude, 255);
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, strength));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * A pattern of off/on times in milliseconds: the numbers in the text, whatever separates them.
     * repeat is the index to repeat from, -1 (or any index outside the pattern) for once.
     */
    public static void startPattern(Context context, String pattern, int repeat) {
        Vibrator vibrator = vibrator(context);
        long[] timings = parse(pattern);
        if (vibrator == null || timings.length == 0) {
            return;
        }
        // Any out-of-range index is mapped to -1 before either vibrate call sees it; for example,
        // with 3 timings, repeat 3 becomes -1 and the pattern plays once.
        int from = repeat >= 0 && repeat < timings.length ? repeat : -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(timings, from));
        } else {
            vibrator.vibrate(timings, from);
        }
    }

    public static void stop(Context context) {
        Vibrator vibrator = vibrator(context);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    static long[] parse(String pattern) {
        List<Long> numbers = new ArrayList<>();
        // -1 means no number is in progress, which lets a real 0 be kept as a timing.
        long current = -1;
        if (pattern != null) {
            // The loop runs one step past the end with digit -1, so a number that ends the text is
            // still added. Tracing "0,100;200": 0 is added at the comma, 100 at the semicolon and
            // 200 at the extra step, giving [0, 100, 200].
            for (int i = 0; i <= pattern.length(); i++) {
                int digit = i < pattern.length() ? Character.digit(pattern.charAt(i), 10) : -1;
                if (digit >= 0) {
                    current = (current < 0 ? 0 : current * 10) + digit;
                } else if (current >= 0) {
                    numbers.add(current);
                    current = -1;
                }
            }
        }
        long[] timings = new long[numbers.size()];
        for (int i = 0; i < timings.length; i++) {
            timings[i] = numbers.get(i);
        }
        return timings;
    }
}
