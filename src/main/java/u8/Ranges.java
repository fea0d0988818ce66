/*
 * Static forwards to Kotlin's RangesKt, one per overload, so Java code can clamp values, build
 * progressions and pick random numbers without Kotlin's extension syntax. Each method returns
 * exactly what the Kotlin function returns, exceptions included.
 */
package u8;

import kotlin.SinceKotlin;
import kotlin.random.Random;
import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@kotlin.Metadata(d1 = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, k = 4, mv = {1, 7, 1}, xi = 49)
public final class Ranges {

    private Ranges() {
    }

    // Gives the smaller of the two, e.g. coerceAtMost(7, 5) is 5.
    public static float coerceAtMost(float value, float maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    // Clamps into [minimumValue, maximumValue], e.g. coerceIn(12, 0, 10) is 10; Kotlin throws
    // IllegalArgumentException when the minimum exceeds the maximum.
    public static float coerceIn(float value, float minimumValue, float maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    // The range's start and endInclusive are the bounds, and an empty range makes Kotlin throw.
    public static long coerceIn(long value, @NotNull ClosedRange<Long> range) {
        return RangesKt.coerceIn(value, range);
    }

    @NotNull
    public static IntProgression step(@NotNull IntProgression progression, int step) {
        return RangesKt.step(progression, step);
    }

    @SinceKotlin(version = "1.3")
    public static int random(@NotNull IntRange range, @NotNull Random random) {
        // Picks uniformly from the range with the given generator; an empty range throws
        // NoSuchElementException.
        return RangesKt.random(range, random);
    }

    @NotNull
    public static IntProgression downTo(int from, int to) {
        // Descending and inclusive, e.g. downTo(5, 2) gives 5, 4, 3, 2; when from is below to, the
        // progression is empty.
        return RangesKt.downTo(from, to);
    }

    @NotNull
    public static IntRange until(int from, int to) {
        // The end is excluded, e.g. until(0, 3) gives 0, 1, 2; to at or below Int.MIN_VALUE gives
        // the empty range.
        return RangesKt.until(from, to);
    }

    // Gives the larger of the two, e.g. coerceAtLeast(-3, 0) is 0.
    public static float coerceAtLeast(float value, float minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }
}
