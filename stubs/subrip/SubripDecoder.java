// Compile-only stand-in for a media3 subtitle decoder as a dead copy names it (app/database/ServiceFactory).
package subrip;

public final class SubripDecoder implements subtitle.SubtitleDecoder {
}
