// Stand-in for the shrunk name of kotlin.text.StringsKt (StringsJVM part): static forwarders.
package v3;

import kotlin.text.StringsKt;

public final class n_2 {
    private n_2() {}

    /** equals(other, ignoreCase = true): the shrunk call passes no flag; an explicit StringsKt.equals call means ignoreCase. */
    public static boolean E(String first, String second) { return StringsKt.equals(first, second, true); }

    /** replace(oldValue, newValue) */
    public static String G(String text, String oldValue, String newValue) { return StringsKt.replace(text, oldValue, newValue, false); }

    /** startsWith(prefix, ignoreCase) */
    public static boolean I(String text, String prefix, boolean ignoreCase) { return StringsKt.startsWith(text, prefix, ignoreCase); }
}
