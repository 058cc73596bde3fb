// Compile-only stand-in for media3 Util.binarySearchCeil as the dead SampleTable copy names it.
package media.util;

public final class LogTags {
    private LogTags() {}

    public static int binarySearch(long[] array, long value, boolean inclusive) { return 0; }
}
