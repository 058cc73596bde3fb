// Compile-only stand-in for media3-ui CaptionStyleCompat as the dead ResultCallback copy names it.
package app.player.ui;

public class SpanInfo {
}
