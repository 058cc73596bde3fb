// Compile-only stand-in for media3's BinarySearchSeeker.TimestampSearchResult (dead PsScrSeeker copy).
package extractor;

public class SeekResult {
    public static final SeekResult NONE = new SeekResult(-3, 0L, 0L);

    public SeekResult(int type, long timestamp, long bytePosition) {}
}
