// Compile-only stand-in for a shrunk media3 type in the dead empty Player.Listener overrides (never called).
package T;

public class N_2 {
}
