// Stand-in for the shrunk name of kotlin.text.StringsKt (StringNumberConversions part): static forwarder.
package v3;

import kotlin.text.StringsKt;

public final class m_2 {
    private m_2() {}

    /** toLongOrNull() */
    public static Long C(String text) { return StringsKt.toLongOrNull(text); }
}
