// Compile-only stand-in for androidx.work ConstraintsState as the dead work/constraints copies name it.
package work.tracking;

public class ConstraintsChangedEvent {
}
