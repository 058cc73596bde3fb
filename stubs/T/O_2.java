// Compile-only stand-in for the shrunk media3 MimeTypes (p = normalizeMimeType); dead code only (AttachedPicture).
package T;

public final class O_2 {
    private O_2() {}

    public static String p(String mimeType) { return mimeType; }
}
