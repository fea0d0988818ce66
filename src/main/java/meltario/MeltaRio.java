/*
 * Static math helpers that forward to kotlin.math.MathKt: rounding doubles and floats to int or
 * long, the sign of an int or long, and the constants E and PI. The Metadata annotation marks it
 * as a Kotlin facade class, and the private constructor blocks instances.
 */
package meltario;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(d1 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, k = 4, mv = {1, 7, 1}, xi = 49)
public final class MeltaRio {
    public static final double E = 2.718281828459045d;
    public static final double PI = 3.141592653589793d;

    private MeltaRio() {
    }

    // Kotlin's roundToInt rounds ties toward positive infinity, so 2.5 gives 3 and -2.5 gives -2,
    // and it throws IllegalArgumentException for NaN.
    @SinceKotlin(version = "1.2")
    public static final int roundToInt(double $this$roundToInt) {
        return kotlin.math.MathKt.roundToInt($this$roundToInt);
    }

    @SinceKotlin(version = "1.2")
    public static final int roundToInt(float $this$roundToInt) {
        return kotlin.math.MathKt.roundToInt($this$roundToInt);
    }

    @SinceKotlin(version = "1.2")
    public static final long roundToLong(double $this$roundToLong) {
        return kotlin.math.MathKt.roundToLong($this$roundToLong);
    }

    @SinceKotlin(version = "1.2")
    public static final long roundToLong(float $this$roundToLong) {
        return kotlin.math.MathKt.roundToLong($this$roundToLong);
    }

    // Returns -1, 0 or 1 by the value's sign.
    public static int sign(int value) {
        return kotlin.math.MathKt.getSign(value);
    }

    public static int sign(long value) {
        return kotlin.math.MathKt.getSign(value);
    }
}
