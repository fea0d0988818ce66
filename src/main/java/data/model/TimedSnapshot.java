/*
 * Read-only view of a snapshot's flags, size, index, count and timestamp, plus a test for whether
 * it has expired at a given time.
 */
package data.model;

public interface TimedSnapshot {
    FlagPair getFlags();
    SizePair getSize();
    int getIndex();
    int getCount();
    long getTimestamp();
    boolean isExpiredAt(long timestamp);
}
