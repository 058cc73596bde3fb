// Compile-only stand-in for media3's TimestampAdjuster (only in UserDataBackup's dead PsScrSeeker copy).
package media;

public class PtsConverter {
    public long adjustTimestamp(long timestamp) { return timestamp; }
}
