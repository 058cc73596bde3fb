// Stand-in for the shrunk name of kotlin.io.FilesKt: static forwarders.
package l3;

import java.io.File;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class b_2 {
    private b_2() {}

    /** readText() (UTF-8) */
    public static String L(File file) { return FilesKt.readText(file, Charsets.UTF_8); }
}
