// Stand-in for kotlin.text.StringsKt.equals(ignoreCase = true) under a renamed name.
package text;

import kotlin.text.StringsKt;

public final class StringMatch {
    private StringMatch() {}

    public static boolean equalsIgnoreCase(String first, String second) { return StringsKt.equals(first, second, true); }
}
