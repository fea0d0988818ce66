package u8;

import kotlin.SinceKotlin;
import kotlin.random.Random;
import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@kotlin.Metadata(d1 = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, k = 4, mv = {1, 7, 1}, xi = 49)
public final class s_2 {

    private s_2() {
    }

    public static float A(float a, float b) {
        return RangesKt.coerceAtMost(a, b);
    }

    public static int B(int a, int b) {
        return RangesKt.coerceAtMost(a, b);
    }

    public static long C(long a, long b) {
        return RangesKt.coerceAtMost(a, b);
    }

    public static float H(float a, float b, float c) {
        return RangesKt.coerceIn(a, b, c);
    }

    public static int I(int a, int b, int c) {
        return RangesKt.coerceIn(a, b, c);
    }

    public static long K(long a, long b, long c) {
        return RangesKt.coerceIn(a, b, c);
    }

    public static long L(long value, @NotNull ClosedRange<Long> range) {
        return RangesKt.coerceIn(value, range);
    }

    @NotNull
    public static IntProgression S1(@NotNull IntProgression progression, int i10) {
        return RangesKt.step(progression, i10);
    }

    @SinceKotlin(version = "1.3")
    public static int g1(@NotNull IntRange range, @NotNull Random random) {
        return RangesKt.random(range, random);
    }

    @NotNull
    public static IntProgression k0(int i10, int i11) {
        return RangesKt.downTo(i10, i11);
    }

    @NotNull
    public static IntRange n2(int i10, int i11) {
        return RangesKt.until(i10, i11);
    }

    public static float t(float a, float b) {
        return RangesKt.coerceAtLeast(a, b);
    }

    public static int u(int a, int b) {
        return RangesKt.coerceAtLeast(a, b);
    }

    public static long v(long a, long b) {
        return RangesKt.coerceAtLeast(a, b);
    }
}
