// Compile-only stand-in for the shrunk core FontResourcesParserCompat.FontFamilyFilesResourceEntry; dead code only.
package x;

public class e_2 {
}
