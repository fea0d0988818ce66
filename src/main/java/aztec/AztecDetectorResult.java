/*
 * Holds a sampled Aztec symbol's bit matrix and located points, as the parent result does, plus
 * three detection facts: whether the symbol is in compact form, how many layers it has and how
 * many data codewords it holds. All of them are set once in the constructor and read back through
 * plain getters.
 */
package aztec;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

/**
 * Extends {@link com.google.zxing.common.DetectorResult} with Aztec-specific fields.
 */
public final class AztecDetectorResult extends DetectorResult {

  private final boolean compact;
  private final int layers;
  private final int codeWords;

  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int layers,
                             int codeWords) {
    super(bits, points);
    this.compact = compact;
    this.layers = layers;
    this.codeWords = codeWords;
  }

  public int getLayers() {
    return layers;
  }

  public int getCodeWords() {
    return codeWords;
  }

  public boolean isCompact() {
    return compact;
  }

}
