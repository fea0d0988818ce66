/*
 * Builds images by stamping 150x150 QR codes onto a white BitMatrix. It checks that
 * MultipleBarcodeReaderImpl finds both codes in one wide image and that QuadrantReader reports
 * result points in the whole image's coordinates. Because the image helper can draw into an
 * existing matrix, nesting two calls puts two codes in one picture. The last test wraps
 * QRCodeReader so that one result point is null, and checks that QuadrantReader keeps that null
 * and still moves the other points.
 */
package barcode.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

import aztec.AztecTest;

public class MultipleBarcodeReaderImplTest {

    /** A white image of the given size with a QR code of the text at (left, top). */
    static BitMatrix image(int width, int height, String text, int left, int top, BitMatrix into) throws Exception {
        // When into is given, width and height are ignored and the code is drawn onto that matrix;
        // otherwise a new all-white matrix of the given size is made.
        BitMatrix image = into != null ? into : new BitMatrix(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only set modules are copied, so black pixels already in the target stay black;
                // the caller must place the code, which is at least 150 modules square, inside the
                // image.
                if (code.get(x, y)) image.set(left + x, top + y);
            }
        }
        return image;
    }

    @Test
    public void readsTwoSymbolsInOneImage() throws Exception {
        // The inner call draws "right" at x=430 on a 600x200 matrix, where 430+150=580 still fits,
        // and the outer call adds "left" at x=20 onto that same matrix.
        BitMatrix both = image(600, 200, "left", 20, 25, image(600, 200, "right", 430, 25, null));
        Result[] results = new MultipleBarcodeReaderImpl(new QRCodeReader()).decodeMultiple(AztecTest.toBitmap(both));
        HashSet<String> texts = new HashSet<>();
        for (Result result : results) {
            texts.add(result.getText());
            // The right code starts at x=430, so a first point beyond 400 shows that its
            // coordinates refer to the whole image.
            if (result.getText().equals("right")) assertEquals(true, result.getResultPoints()[0].getX() > 400);
        }
        assertEquals(new HashSet<>(Arrays.asList("left", "right")), texts);
    }

    @Test
    public void quadrantReaderShiftsPointsBack() throws Exception {
        // At (220,220) in a 400x400 image, the code spans 220 to 370 on both axes, which lies
        // wholly in the bottom-right quarter.
        BinaryBitmap bitmap = AztecTest.toBitmap(image(400, 400, "corner", 220, 220, null));
        Result result = new QuadrantReader(new QRCodeReader()).decode(bitmap);
        assertEquals("corner", result.getText());
        // An x above 200 means the point was moved back by the quarter's offset instead of being
        // left relative to the cropped region.
        assertEquals(true, result.getResultPoints()[0].getX() > 200);
    }

    @Test
    public void quadrantReaderKeepsAnUnsetCornerOfAResultOutsideTheTopLeft() throws Exception {
        Reader qr = new QRCodeReader();
        Reader unsetCorner = new Reader() {
            @Override
            public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
                return decode(image, null);
            }

            @Override
            public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
                    throws NotFoundException, ChecksumException, FormatException {
                Result result = qr.decode(image, hints);
                // Changes the result's point array in place, so QuadrantReader receives a Result
                // whose second corner is null.
                result.getResultPoints()[1] = null;
                return result;
            }

            @Override
            public void reset() {
            }
        };
        Result result = new QuadrantReader(unsetCorner).decode(AztecTest.toBitmap(image(400, 400, "corner", 220, 220, null)));
        assertEquals("corner", result.getText());
        assertNull(result.getResultPoints()[1]);
        assertEquals(true, result.getResultPoints()[0].getX() > 200);
    }
}
