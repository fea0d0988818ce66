/*
 * Finds several barcodes in one bitmap by decoding it with the wrapped Reader and then recursively
 * decoding the strips to the left of, above, right of and below the found code's result points.
 * decodeMultiple starts collect at offset zero and depth zero with a fresh list, and the list
 * collects results across the whole recursion. Each recursive call passes its crop origin, so
 * translate can move points back into full-image coordinates. Results are kept once per distinct
 * text, and an empty list at the end becomes NotFoundException.
 */
package barcode.reader;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MultipleBarcodeReaderImpl implements MultipleBarcodeReader {
  /**
   * A strip is searched only if more than this many pixels lie beyond the found code's bounds on
   * that side.
   */
  private static final int MIN_SIZE = 100;
  /**
   * Depths 0 through 4 are decoded, so there are at most five nested levels; this bounds the
   * recursion even when every strip finds the same code again.
   */
  private static final int MAX_DEPTH = 4;

  private final Reader reader;

  public MultipleBarcodeReaderImpl(Reader reader) {
    this.reader = reader;
  }

  private void collect(BinaryBitmap image, Map<DecodeHintType, ?> hints, List<Result> results, int offsetX, int offsetY, int depth) {
    if (depth > MAX_DEPTH) {
      return;
    }

    Result result;
    // Any ReaderException ends this branch silently, whether it is a not-found, checksum or format
    // failure, so one bad region does not stop the other branches.
    try {
      result = reader.decode(image, hints);
    } catch (ReaderException ignored) {
      return;
    }

    // Duplicates are judged by text alone; a duplicate is not added, but its points still decide
    // which strips are searched below.
    boolean alreadySeen = false;
    for (Result existing : results) {
      if (existing.getText().equals(result.getText())) {
        alreadySeen = true;
        break;
      }
    }
    if (!alreadySeen) {
      results.add(translate(result, offsetX, offsetY));
    }

    // Without points the code's position is unknown, so no strips can be cut and this branch
    // stops.
    ResultPoint[] points = result.getResultPoints();
    if (points == null || points.length == 0) {
      return;
    }

    int width = image.getWidth();
    int height = image.getHeight();
    // Bounds start inverted, with the minimums at the image size and the maximums at zero, so the
    // first non-null point sets all four.
    float minX = width;
    float minY = height;
    float maxX = 0.0F;
    float maxY = 0.0F;

    for (ResultPoint point : points) {
      if (point == null) {
        continue;
      }
      float x = point.getX();
      float y = point.getY();
      if (x < minX) {
        minX = x;
      }
      if (y < minY) {
        minY = y;
      }
      if (x > maxX) {
        maxX = x;
      }
      if (y > maxY) {
        maxY = y;
      }
    }

    // Example: on a 640x480 image with points spanning x 200..400 and y 150..300, all four strips
    // qualify: left is 200 wide, top is 150 tall, right starts at x 400 and is 240 wide, bottom
    // starts at y 300 and is 180 tall.
    if (minX > MIN_SIZE) {
      collect(image.crop(0, 0, (int) minX, height), hints, results, offsetX, offsetY, depth + 1);
    }
    if (minY > MIN_SIZE) {
      collect(image.crop(0, 0, width, (int) minY), hints, results, offsetX, offsetY, depth + 1);
    }
    // Right and bottom strips begin away from the parent's origin, so their start is added to the
    // offsets; left and top strips share the parent's origin and keep its offsets.
    if (maxX < width - MIN_SIZE) {
      int startX = (int) maxX;
      collect(image.crop(startX, 0, width - startX, height), hints, results, offsetX + startX, offsetY, depth + 1);
    }
    if (maxY < height - MIN_SIZE) {
      int startY = (int) maxY;
      collect(image.crop(0, startY, width, height - startY), hints, results, offsetX, offsetY + startY, depth + 1);
    }
  }

  /**
   * Returns a copy whose non-null points are shifted by the crop origin, with text, raw bytes, bit
   * count, format, timestamp and metadata carried over; a null point array returns the result
   * unchanged.
   */
  private static Result translate(Result result, int offsetX, int offsetY) {
    ResultPoint[] points = result.getResultPoints();
    if (points == null) {
      return result;
    }
    ResultPoint[] translated = new ResultPoint[points.length];
    for (int i = 0; i < points.length; i++) {
      ResultPoint point = points[i];
      if (point != null) {
        translated[i] = new ResultPoint(point.getX() + offsetX, point.getY() + offsetY);
      }
    }
    Result translatedResult = new Result(result.getText(), result.getRawBytes(), result.getNumBits(), translated, result.getBarcodeFormat(), result.getTimestamp());
    translatedResult.putAllMetadata(result.getResultMetadata());
    return translatedResult;
  }

  @Override
  public Result[] decodeMultiple(BinaryBitmap image) throws NotFoundException {
    return decodeMultiple(image, null);
  }

  @Override
  public Result[] decodeMultiple(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException {
    List<Result> results = new ArrayList<>();
    collect(image, hints, results, 0, 0, 0);
    if (results.isEmpty()) {
      throw NotFoundException.getNotFoundInstance();
    }
    return results.toArray(new Result[results.size()]);
  }
}
