// Compile-only stand-in for media3's Util constants (only in UserDataBackup's dead PsScrSeeker copy).
package media;

public final class LogTags {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private LogTags() {}
}
