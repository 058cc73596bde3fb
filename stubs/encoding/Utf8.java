// Compile-only stand-in for a library name that a dead copy uses: okhttp's PublicSuffixDatabase data (app/database/ServiceFactory).
package encoding;

public final class Utf8 {
    public static final byte[] DATA = new byte[0];
}
