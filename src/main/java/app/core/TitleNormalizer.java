/*
 * Turns titles into lowercase, accent-free, space-separated ASCII alphanumeric search text.
 * buildSearchKey joins a title with four optional JSON fields and passes the result through the
 * same normalization.
 */
package app.core;

import java.text.Normalizer;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import text.SearchOptions;
import text.StringUtils;

public abstract class TitleNormalizer {
    public static final SearchOptions NON_ALPHANUMERIC_PATTERN = new SearchOptions("[^a-z0-9]+");
    public static final SearchOptions DIACRITICS_PATTERN = new SearchOptions("\\p{Mn}+");

    public static String normalize(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        if (StringUtils.isBlank(value)) {
            return "";
        }
        // Lowercasing comes first so the [^a-z0-9] pattern does not strip capital letters;
        // Locale.ROOT avoids locale-specific case rules.
        String lower = value.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
        // NFD splits accented letters into a base letter plus combining marks, which the \p{Mn}
        // pattern then removes. For example, "Café!" becomes "cafe!", then "cafe " after the
        // symbol is replaced, and "cafe" after the trim.
        String decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD);
        Intrinsics.checkNotNull(decomposed);
        String noAccents = DIACRITICS_PATTERN.pattern.matcher(decomposed).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(noAccents, "replaceAll(...)");
        String cleaned = NON_ALPHANUMERIC_PATTERN.pattern.matcher(noAccents).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(cleaned, "replaceAll(...)");
        return StringUtils.trim(cleaned).toString();
    }

    public static String buildSearchKey(String title, JSONObject base) {
        Intrinsics.checkNotNullParameter(title, "title");
        StringBuilder sb = new StringBuilder(128);
        sb.append(title);
        sb.append(' ');
        // optString gives an empty string for missing keys, so absent fields only add spaces,
        // which normalize collapses into single separators.
        sb.append(base.optString("original_title"));
        sb.append(' ');
        sb.append(base.optString("stream_display_name"));
        sb.append(' ');
        sb.append(base.optString("category_name"));
        sb.append(' ');
        sb.append(base.optString("genre"));
        return normalize(sb.toString());
    }
}
