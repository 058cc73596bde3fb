// Compile-only stand-in for a media3 subtitle decoder as a dead copy names it (app/database/ServiceFactory).
package tx3g;

public final class Tx3gDecoder implements subtitle.SubtitleDecoder {
    public Tx3gDecoder(java.util.List<byte[]> initializationData) {}
}
