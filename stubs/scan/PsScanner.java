// Compile-only stand-in for media3's PsBinarySearchSeeker.peekIntAtPosition (dead PsScrSeeker copy).
package scan;

public final class PsScanner {
    private PsScanner() {}

    public static int peekIntAtPosition(int position, byte[] data) { return 0; }
}
