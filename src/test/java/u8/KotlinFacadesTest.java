package u8;

import static org.junit.Assert.assertEquals;

import kotlin.ranges.IntProgression;
import kotlin.ranges.LongRange;

import meltario.MeltaRio;

import org.junit.Test;

public class KotlinFacadesTest {

    @Test
    public void rangesFacade() {
        assertEquals(5, s_2.u(3, 5));
        assertEquals(3, s_2.B(3, 5));
        assertEquals(10L, s_2.K(12L, 0L, 10L));
        assertEquals(0.5f, s_2.H(0.2f, 0.5f, 1f), 0f);
        assertEquals(7L, s_2.L(9L, new LongRange(1L, 7L)));
        IntProgression down = s_2.S1(s_2.k0(10, 1), 3);
        assertEquals(10, down.getFirst());
        assertEquals(1, down.getLast());
        assertEquals(-3, down.getStep());
        assertEquals(4, s_2.n2(0, 5).getLast());
    }

    @Test
    public void mathFacade() {
        assertEquals(3, MeltaRio.roundToInt(2.5));
        assertEquals(-2L, MeltaRio.roundToLong(-2.4f));
        assertEquals(-1, MeltaRio.sign(-7));
        assertEquals(1, MeltaRio.sign(9L));
    }
}
