// Stand-in for kotlin.text.StringsKt.startsWith under a renamed name.
package text;

import kotlin.text.StringsKt;

public final class StringPrefixChecker {
    private StringPrefixChecker() {}

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) { return StringsKt.startsWith(text, prefix, ignoreCase); }
}
