// Stand-in for the shrunk name of kotlin.text.StringsKt (first part): static forwarders.
package v3;

import java.util.List;
import kotlin.text.StringsKt;

public final class f_2 {
    private f_2() {}

    /** contains(other, ignoreCase) */
    public static boolean J(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** isBlank */
    public static boolean R(CharSequence text) { return StringsKt.isBlank(text); }

    /** split(vararg delimiters) */
    public static List<String> W(CharSequence text, char[] delimiters) { return StringsKt.split(text, delimiters, false, 0); }

    /** substringBefore(delimiter), the whole string when the delimiter is missing */
    public static String Z(String text, String delimiter) { return StringsKt.substringBefore(text, delimiter, text); }

    /** trim() */
    public static CharSequence b0(CharSequence text) { return StringsKt.trim(text); }

    /** trim(vararg chars) */
    public static String c0(String text, char... chars) { return StringsKt.trim(text, chars); }

    /** trimEnd(vararg chars) */
    public static String d0(String text, char... chars) { return StringsKt.trimEnd(text, chars); }
}
