// Compile-only stand-in for a shrunk media3-session type of a dead constructor (BackgroundTask, ChannelTask mode 6).
package g1;

public class A_2 {
    // MediaSessionImpl members that the dead modes 4 and 5 of app/catalog/sync/TaskRunnable.java read: g sessionStub,
    // B RESULT_WHEN_CLOSED, h isConnected, t playerWrapper, p onPlayerInteractionFinished.
    public static Object B;
    public d0_2 g;
    public h0_2 t;

    public boolean h(r_2 controller) {
        return false;
    }

    public void p(r_2 controller) {
    }
}
