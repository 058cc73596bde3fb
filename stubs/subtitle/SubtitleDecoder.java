// Compile-only stand-in for media3's SubtitleDecoder as a dead copy names it (app/database/ServiceFactory).
package subtitle;

public interface SubtitleDecoder {
}
