/*
 * Covers AppUtils and the preference helpers around it: counts saved by FrequencyCap, type clashes
 * on one key, encrypted strings, the chance roll and JSON-to-map parsing. DebugUtil, LogPrefs,
 * AppUtils and FrequencyCap read and write one store, so a value written through one helper is
 * seen by the others.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.britelix.inmobi.common.adjust.DebugUtil;
import com.britelix.inmobi.common.log.LogPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.ads5.FrequencyCap;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCountSavedByOneFrequencyCapIsReadByTheNext() {
        FrequencyCap cap = new FrequencyCap(context, "p");
        // Two shows are recorded with no maximum set; a new cap with maximum 2 reads the stored 2
        // and refuses.
        cap.recordShown();
        cap.recordShown();
        FrequencyCap next = new FrequencyCap(context, "p");
        next.setMaxCount(2);
        assertFalse(next.canShow());
    }

    @Test
    public void aKeyHoldingAnotherTypeReadsAsTheDefault() {
        // A string is saved under the key "", so long reads through LogPrefs and DebugUtil return
        // the default 7 rather than failing.
        DebugUtil.setPrefString(context, "", "network");
        assertEquals(7L, LogPrefs.getLong(context, "", 7L));
        assertEquals(7L, DebugUtil.getPrefLong(context, "", 7L));
        // After a long is saved under the same key, string reads return the default "d", both
        // plain and encrypted.
        AppUtils.saveLong(context, "", 5L);
        assertEquals("d", DebugUtil.getPrefString(context, "", "d"));
        assertEquals("d", AppUtils.getEncryptedString(context, "", "d"));
        // A cap with the same name still allows a show at maximum 1, so the values written above
        // do not count as impressions.
        FrequencyCap cap = new FrequencyCap(context, "");
        cap.setMaxCount(1);
        assertTrue(cap.canShow());
    }

    @Test
    public void encryptedStringsReadBackAndAreNotStoredPlain() {
        AppUtils.saveEncryptedString(context, "token", "secret");
        assertEquals("secret", AppUtils.getEncryptedString(context, "token", ""));
        // The raw stored value differs from the plain text.
        assertNotEquals("secret", DebugUtil.getPrefString(context, "token", ""));
    }

    @Test
    public void rollChanceNeverBelowZeroAlwaysFromOne() {
        for (int i = 0; i < 50; i++) {
            // 0 and negative chances never pass and 1 always does; the loop repeats the checks
            // because the roll is random.
            assertFalse(AppUtils.rollChance(0f));
            assertFalse(AppUtils.rollChance(-1f));
            assertTrue(AppUtils.rollChance(1f));
        }
    }

    @Test
    public void parseJsonToMapGivesTextsOrNull() {
        Map<String, String> map = AppUtils.parseJsonToMap("{\"a\":1,\"b\":\"x\"}");
        // Numbers come back as their text, so 1 becomes "1"; input that is not JSON gives null
        // rather than an empty map.
        assertEquals("1", map.get("a"));
        assertEquals("x", map.get("b"));
        assertNull(AppUtils.parseJsonToMap("not json"));
    }
}
