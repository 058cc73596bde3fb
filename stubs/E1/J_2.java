// Compile-only stand-in for androidx.work Clock under a shrunk name; dead code only (app.compat.SystemJobInfoConverter).
package E1;

public class J_2 {
}
