// Compile-only stand-in for a shrunk media3 type in the dead empty Player.Listener overrides (never called).
package r2;

public class a0_2 {
}
