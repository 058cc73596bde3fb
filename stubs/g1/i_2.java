// Compile-only stand-in for the shrunk media3-session IMediaController; dead code only (MediaHelper.sendControllerCommand).
package g1;

public interface i_2 {
}
