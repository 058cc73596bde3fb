// Compile-only stand-in for androidx.work WorkConstraintsTracker as the dead work/constraints copies name it.
package work.runtime;

public class ConstraintsTracker {
}
