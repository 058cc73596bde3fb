// Compile-only stand-in for media3's Format as a dead copy names it (app/database/ServiceFactory).
package format;

import java.util.List;

public final class Format {
    public String mimeType;
    public List<byte[]> initData;
}
