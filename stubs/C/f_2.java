// Compile-only stand-in for the shrunk core FontRequest; dead code only (MediaHelper.findEmojiFontProvider).
package C;

public class f_2 {
    public f_2(String providerAuthority, String providerPackage, String query, java.util.List certificates) {}
}
