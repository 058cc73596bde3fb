// Stand-in for the shrunk name of kotlin.text.Charsets.
package v3;

import java.nio.charset.Charset;

public final class a_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;

    private a_2() {}
}
