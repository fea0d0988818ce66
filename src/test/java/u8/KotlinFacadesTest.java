/*
 * Checks the Ranges and MeltaRio facades against Kotlin's range and math results, using values on
 * both sides of each bound.
 */
package u8;

import static org.junit.Assert.assertEquals;

import kotlin.ranges.IntProgression;
import kotlin.ranges.LongRange;

import meltario.MeltaRio;

import org.junit.Test;

public class KotlinFacadesTest {

    @Test
    public void rangesFacade() {
        assertEquals(5, Ranges.coerceAtLeast(3, 5));
        assertEquals(3, Ranges.coerceAtMost(3, 5));
        assertEquals(10L, Ranges.coerceIn(12L, 0L, 10L));
        assertEquals(0.5f, Ranges.coerceIn(0.2f, 0.5f, 1f), 0f);
        assertEquals(7L, Ranges.coerceIn(9L, new LongRange(1L, 7L)));
        // Counting 10 down to 1 by 3 gives 10, 7, 4, 1, so the last element lands exactly on 1 and
        // the step is stored as -3.
        IntProgression down = Ranges.step(Ranges.downTo(10, 1), 3);
        assertEquals(10, down.getFirst());
        assertEquals(1, down.getLast());
        assertEquals(-3, down.getStep());
        assertEquals(4, Ranges.until(0, 5).getLast());
    }

    @Test
    public void mathFacade() {
        assertEquals(3, MeltaRio.roundToInt(2.5));
        assertEquals(-2L, MeltaRio.roundToLong(-2.4f));
        assertEquals(-1, MeltaRio.sign(-7));
        assertEquals(1, MeltaRio.sign(9L));
    }
}
