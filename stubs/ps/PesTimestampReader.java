// Compile-only stand-in for media3's PsDurationReader.readScrValueFromPack (dead PsScrSeeker copy).
package ps;

public final class PesTimestampReader {
    private PesTimestampReader() {}

    public static long readScrValue(media.ParsableBuffer buffer) { return 0L; }
}
