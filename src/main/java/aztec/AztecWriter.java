/*
 * Turns a string into an Aztec symbol and scales it into a bit matrix of at least the requested
 * size. encode reads optional hints for character set, error-correction percentage and layer
 * count, and otherwise uses ISO-8859-1 and the Encoder defaults. encodeAztec then checks the
 * format, encodes the bytes and hands the symbol to renderResult, which enlarges each module by
 * one whole-number factor and centres the result.
 */
package aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Renders an Aztec code as a {@link BitMatrix}.
 */
public final class AztecWriter implements Writer {

  /**
   * Encodes the given contents into a matrix containing an Aztec code.
   */
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format,
                                      int width, int height) {
    // With no hints, every setting falls back to its default.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                                      BarcodeFormat format,
                                      int width,
                                      int height,
                                      Map<EncodeHintType,?> hints) {
    // Default to auto-generated layers
    int aztecLayers = Encoder.DEFAULT_AZTEC_LAYERS;
    int ecPercent = Encoder.DEFAULT_EC_PERCENT;
    Charset charset = StandardCharsets.ISO_8859_1;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // The hint value is read through toString, so either a Charset or its name works;
        // Charset.forName throws for a name it does not know.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // This hint and the layer hint must be integer text; anything else makes parseInt throw
        // NumberFormatException.
        ecPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        aztecLayers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeAztec(contents, format, width, height, charset, ecPercent, aztecLayers);
  }

  private static BitMatrix encodeAztec(String contents,
                                                       BarcodeFormat format,
                                                       int width,
                                                       int height,
                                                       Charset charset,
                                                       int eccPercent,
                                                       int layers) {
    // Any other format is rejected before any encoding work starts.
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }

    // The text is turned into bytes in the chosen charset, so characters it cannot represent
    // become the charset's replacement bytes.
    AztecCode aztec = Encoder.encode(contents.getBytes(charset), eccPercent, layers);

    return renderResult(aztec, width, height);
  }

  private static BitMatrix renderResult(AztecCode aztec, int width, int height) {
    BitMatrix matrix = aztec.getMatrix();
    if (matrix == null) {
      throw new IllegalStateException();
    }
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    // The output is never smaller than the symbol itself, so a requested size of 0 or anything too
    // small gives the symbol at one pixel per module.
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    // One integer factor for both axes keeps modules square, and the leftover space is split
    // evenly as padding: a 23x23 symbol in a 100x80 request gives a factor of min(4,3)=3, a 69x69
    // image, left padding (100-69)/2=15 and top padding (80-69)/2=5.
    int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
    int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
    int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
        if (matrix.get(inputX, inputY)) {
          // Each dark module becomes a filled multiple-by-multiple block at its scaled position.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

}
