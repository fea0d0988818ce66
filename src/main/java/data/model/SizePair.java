/*
 * Immutable width and height pair; the constructor accepts any ints, negatives included.
 */
package data.model;

public class SizePair {
  public final int width;
  public final int height;

  public SizePair(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
