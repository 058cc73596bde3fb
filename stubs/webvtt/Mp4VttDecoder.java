// Compile-only stand-in for a media3 subtitle decoder as a dead copy names it (app/database/ServiceFactory).
package webvtt;

public final class Mp4VttDecoder implements subtitle.SubtitleDecoder {
    public Mp4VttDecoder(int kind) {}
}
