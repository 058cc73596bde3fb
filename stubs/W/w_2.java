// Compile-only stand-in for the shrunk media3 Clock (a = createHandler), used by the dead EngineHolder copy.
package W;

public interface w_2 {
    Object a(android.os.Looper looper, Object callback);
}
