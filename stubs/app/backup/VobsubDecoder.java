// Compile-only stand-in for media3's VobsubParser as a dead copy names it (app/database/ServiceFactory).
package app.backup;

public final class VobsubDecoder implements subtitle.SubtitleDecoder {
    public mediautil.SubtitleBuffer inputBuffer;
    public mediautil.SubtitleBuffer outputBuffer;
    public vobsub.VobsubHeader header;
}
