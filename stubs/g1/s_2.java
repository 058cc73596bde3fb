// Compile-only stand-in for the shrunk media3-session MediaSession.MediaItemsWithStartPosition in the dead default mode
// of app/catalog/sync/TaskRunnable.java.
package g1;

public class s_2 {
}
