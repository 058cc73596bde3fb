// Compile-only stand-in for the shrunk media3 Format in dead copies (app.mp4, app.metadata); live code uses androidx.media3.common.Format.
package T;

public class q_2 {
}
