// Compile-only stand-in for the shrunk core FontsContractCompat.FontInfo (c = weight, d = italic); dead code only.
package C;

public class l_2 {
    public int c;
    public boolean d;
}
