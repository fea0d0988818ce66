/*
 * Immutable pair of booleans, enabled and visible, set once in the constructor.
 */
package data.model;

public class FlagPair {
  public final boolean enabled;
  public final boolean visible;

  public FlagPair(boolean enabled, boolean visible) {
    this.enabled = enabled;
    this.visible = visible;
  }

}
