// Stand-in for kotlin.text.Regex under a renamed name; the same class as v3.e_2 (CatalogRepository reads one as the other).
package text;

public final class SearchOptions extends v3.e_2 {
    public SearchOptions(String pattern) { super(pattern); }
}
