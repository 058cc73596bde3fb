// Compile-only stand-in for a shrunk media3-session type of a dead constructor (BackgroundTask, ChannelTask mode 6).
package g1;

public class r_2 {
    /** The controller callback (ControllerCb), read by the dead mode 4 of app/catalog/sync/TaskRunnable.java. */
    public q_2 d;
}
