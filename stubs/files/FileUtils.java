// Stand-in for kotlin.io.FilesKt under a renamed name: static forwarder.
package files;

import java.io.File;
import kotlin.io.FilesKt;

public final class FileUtils {
    private FileUtils() {}

    public static String readText(File file) { return FilesKt.readText(file, kotlin.text.Charsets.UTF_8); }
}
