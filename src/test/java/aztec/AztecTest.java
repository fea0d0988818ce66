/*
 * Round-trips a short text and a longer text through AztecWriter and AztecReader by rendering the
 * written symbol as pixels, and checks that the writer rejects formats other than AZTEC. toBitmap
 * is shared with the multi-barcode tests, which turn their composed matrices into readable bitmaps
 * with it.
 */
package aztec;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

public class AztecTest {

    public static BinaryBitmap toBitmap(BitMatrix matrix) {
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Set modules become opaque black and unset ones opaque white, stored row by row
                // at index y*w + x, which is the layout RGBLuminanceSource reads.
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    @Test
    public void writtenTextReadsBack() throws Exception {
        String longer = "The quick brown fox jumps over the lazy dog, 0123456789 times over and over.";
        // The longer text needs more data capacity, so the same 200x200 request produces a larger
        // symbol.
        for (String text : new String[] {"hello", longer}) {
            BitMatrix symbol = new AztecWriter().encode(text, BarcodeFormat.AZTEC, 200, 200);
            assertEquals(text, new AztecReader().decode(toBitmap(symbol)).getText());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void writerRefusesOtherFormats() {
        new AztecWriter().encode("hello", BarcodeFormat.QR_CODE, 100, 100);
    }
}
