// Compile-only stand-in for a media3 subtitle decoder as a dead copy names it (app/database/ServiceFactory).
package dvb;

public final class DvbSubtitleDecoder implements subtitle.SubtitleDecoder {
    public DvbSubtitleDecoder(java.util.List<byte[]> initializationData) {}
}
