// Compile-only stand-in for androidx.work ConstraintTrackingWorkerKt (TAG, track = awaitConstraintsNotMet) as the dead copies name it.
package work.constraints;

public final class WorkerConstraintsKt {
    public static final String TAG = "ConstraintTrkngWrkr";

    private WorkerConstraintsKt() {}

    public static Object track(Object tracker, Object workSpec, coroutines.Continuation continuation) { return null; }
}
