/*
 * Reader decorator that tries the wrapped reader on the four quadrants in turn (top-left,
 * top-right, bottom-left, bottom-right) and then on a centred half-size window. It returns the
 * first success, with its points shifted back into full-image coordinates. Only NotFoundException
 * moves on to the next region. Checksum and format errors from any region propagate at once, and a
 * not-found from the centre attempt reaches the caller. reset is forwarded to the delegate.
 */
package barcode.reader;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.Map;

public final class QuadrantReader implements Reader {
  private final Reader delegate;

  public QuadrantReader(Reader delegate) {
    this.delegate = delegate;
  }

  /**
   * Replaces each non-null entry of the given array with a point moved by the crop origin; a null
   * array and null entries are left as they are.
   */
  private static void shiftPoints(ResultPoint[] points, int offsetX, int offsetY) {
    if (points != null) {
      for (int i = 0; i < points.length; i++) {
        ResultPoint point = points[i];
        if (point != null) {
          points[i] = new ResultPoint(point.getX() + offsetX, point.getY() + offsetY);
        }
      }
    }
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    int width = image.getWidth();
    int height = image.getHeight();
    // Integer halves: a 101x80 image gives 50x40 quadrants whose origins are at x 0 or 50 and y 0
    // or 40.
    int halfWidth = width / 2;
    int halfHeight = height / 2;

    try {
      BinaryBitmap topLeft = image.crop(0, 0, halfWidth, halfHeight);
      // The top-left crop starts at the origin, so its points need no shift.
      return delegate.decode(topLeft, hints);
    } catch (NotFoundException ignored) {
    }

    try {
      BinaryBitmap topRight = image.crop(halfWidth, 0, halfWidth, halfHeight);
      Result result = delegate.decode(topRight, hints);
      shiftPoints(result.getResultPoints(), halfWidth, 0);
      return result;
    } catch (NotFoundException ignored) {
    }

    try {
      BinaryBitmap bottomLeft = image.crop(0, halfHeight, halfWidth, halfHeight);
      Result result = delegate.decode(bottomLeft, hints);
      shiftPoints(result.getResultPoints(), 0, halfHeight);
      return result;
    } catch (NotFoundException ignored) {
    }

    try {
      BinaryBitmap bottomRight = image.crop(halfWidth, halfHeight, halfWidth, halfHeight);
      Result result = delegate.decode(bottomRight, hints);
      shiftPoints(result.getResultPoints(), halfWidth, halfHeight);
      return result;
    } catch (NotFoundException ignored) {
    }

    // Example: a 400x300 image gives quarter offsets of 100 and 75, so the centre window is
    // 200x150 starting at (100, 75).
    int quarterWidth = halfWidth / 2;
    int quarterHeight = halfHeight / 2;
    BinaryBitmap center = image.crop(quarterWidth, quarterHeight, halfWidth, halfHeight);
    Result result = delegate.decode(center, hints);
    shiftPoints(result.getResultPoints(), quarterWidth, quarterHeight);
    return result;
  }

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public void reset() {
    delegate.reset();
  }
}
