// Compile-only stand-in for media3's SubtitleDecoderFactory as a dead copy names it (app/database/ServiceFactory).
package subtitle;

import format.Format;

public interface SubtitleDecoderFactory {
    boolean handlesFormat(Format format);

    int supportsFormat(Format format);

    SubtitleDecoder createDecoder(Format format);
}
