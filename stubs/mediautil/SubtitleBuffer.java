// Compile-only stand-in for media3's ParsableByteArray as a dead copy names it (app/database/ServiceFactory).
package mediautil;

public final class SubtitleBuffer {
}
