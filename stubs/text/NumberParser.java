// Stand-in for kotlin.text.StringsKt (toIntOrNull/toLongOrNull) under a renamed name: static forwarders.
package text;

import kotlin.text.StringsKt;

public final class NumberParser {
    private NumberParser() {}

    public static Integer parseIntOrNull(String text) { return StringsKt.toIntOrNull(text); }

    public static Long parseLongOrNull(String text) { return StringsKt.toLongOrNull(text); }
}
