// Compile-only stand-in for media3's BinarySearchSeeker.TimestampSeeker (UserDataBackup's dead PsScrSeeker copy).
package extractor;

public interface SeekMapSource {
    void onSeekFinished();

    SeekResult searchForTimestamp(ExtractorInput input, long targetTimestamp);
}
