// Compile-only stand-in for Glide's Util.HEX_CHAR_ARRAY (static init) read by PerfSampler's dead GifHeaderParserPool branch.
package chars;

public final class CharTable {
    public static final char[] CHARS = new char[0];

    private CharTable() {}
}
