/*
 * Immutable TimedSnapshot that keeps every constructor argument in a public final field and
 * returns it from the matching getter. It also carries a Source, which only getSource exposes
 * beyond the field itself. Nothing is validated, so null parts are returned as given.
 */
package data.model;

public class TimedSnapshotImpl implements TimedSnapshot {

  public final long timestamp;
  public final Source source;
  public final SizePair size;
  public final FlagPair flags;
  public final int index;
  public final int count;

  public TimedSnapshotImpl(long timestamp, Source source, SizePair size, FlagPair flags, int index, int count) {
    this.timestamp = timestamp;
    this.source = source;
    this.size = size;
    this.flags = flags;
    this.index = index;
    this.count = count;
  }

  @Override
  public FlagPair getFlags() {
    return flags;
  }

  @Override
  public SizePair getSize() {
    return size;
  }

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public int getCount() {
    return count;
  }

  /**
   * Expired means strictly older than the given time: with a stored timestamp of 1000,
   * isExpiredAt(1000) is false and isExpiredAt(1001) is true.
   */
  @Override
  public boolean isExpiredAt(long timestamp) {
    return this.timestamp < timestamp;
  }

  @Override
  public int getIndex() {
    return index;
  }

  public Source getSource() {
    return source;
  }
}
