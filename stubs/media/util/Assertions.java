// Compile-only stand-in for media3 Assertions as the dead SampleTable copy names it.
package media.util;

public final class Assertions {
    private Assertions() {}

    public static void checkArgument(boolean expression) {}
}
