// Compile-only stand-in for the shrunk core ColorUtils (b = compositeColors) in PlaylistClient's dead AppCompat hooks.
package y;

public class a_2 {
    public static int b(int foreground, int background) {
        return 0;
    }
}
