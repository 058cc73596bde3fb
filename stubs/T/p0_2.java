// Compile-only stand-in for the shrunk media3 Tracks.Group in the dead TrackEntry copy; live code uses androidx.media3.common.Tracks.Group.
package T;

public class p0_2 {
}
