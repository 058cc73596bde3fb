// Compile-only stand-in for the shrunk media3-session MediaSessionLegacyStub (g = its MediaSessionImpl) in the dead
// default mode of app/catalog/sync/TaskRunnable.java.
package g1;

public class K_2 {
    public A_2 g;
}
