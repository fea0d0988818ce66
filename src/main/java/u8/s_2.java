package u8;

import kotlin.SinceKotlin;
import kotlin.random.Random;

@kotlin.Metadata(d1 = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, k = 4, mv = {1, 7, 1}, xi = 49)
public final class s_2 extends u_2 {

    private s_2() {
    }

    public static float A(float a, float b) {
        return u_2.A(a, b);
    }

    public static int B(int a, int b) {
        return u_2.B(a, b);
    }

    public static long C(long a, long b) {
        return u_2.C(a, b);
    }

    public static float H(float a, float b, float c) {
        return u_2.H(a, b, c);
    }

    public static int I(int a, int b, int c) {
        return u_2.I(a, b, c);
    }

    public static long K(long a, long b, long c) {
        return u_2.K(a, b, c);
    }

    public static long L(long value, @h9.d g_2<Long> range) {
        return u_2.L(value, range);
    }

    @h9.d
    public static j_2 S1(@h9.d j_2 progression, int i10) {
        return u_2.S1(progression, i10);
    }

    @SinceKotlin(version = "1.3")
    public static int g1(@h9.d l_2 range, @h9.d Random random) {
        return u_2.g1(range, random);
    }

    @h9.d
    public static j_2 k0(int i10, int i11) {
        return u_2.k0(i10, i11);
    }

    @h9.d
    public static l_2 n2(int i10, int i11) {
        return u_2.n2(i10, i11);
    }

    public static float t(float a, float b) {
        return u_2.t(a, b);
    }

    public static int u(int a, int b) {
        return u_2.u(a, b);
    }

    public static long v(long a, long b) {
        return u_2.v(a, b);
    }
}
