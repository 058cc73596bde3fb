// Compile-only stand-in for a media3 subtitle decoder as a dead copy names it (app/database/ServiceFactory).
package ssa;

public final class SsaDecoder implements subtitle.SubtitleDecoder {
    public SsaDecoder(java.util.List<byte[]> initializationData) {}
}
