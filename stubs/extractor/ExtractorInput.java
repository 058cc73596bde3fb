// Compile-only stand-in for media3's ExtractorInput (only in UserDataBackup's dead PsScrSeeker copy).
package extractor;

public class ExtractorInput {
    public long position;
    public long length;

    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) { return false; }
}
