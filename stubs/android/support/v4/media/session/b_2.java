// Compile-only stand-in for a shrunk merged class (core TypefaceCompatUtil: q = getTempFile, m/l = copyToFile; emoji2 loader callback); dead code only.
package android.support.v4.media.session;

public class b_2 {
    public static java.io.File q(android.content.Context context) { return null; }

    public static boolean m(java.io.File file, java.io.InputStream stream) { return false; }

    public static boolean l(java.io.File file, android.content.res.Resources resources, int id) { return false; }
}
