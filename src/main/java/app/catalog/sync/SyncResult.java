/*
 * Outcome of a full sync: whether it succeeded, whether a failure may be retried, and the
 * SyncState that was reached.
 */
package app.catalog.sync;

public final class SyncResult {
    public final boolean retryable;
    public final boolean success;
    public final SyncState state;

    public SyncResult(boolean z, boolean z2, SyncState syncState) {
        this.success = z;
        this.retryable = z2;
        this.state = syncState;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SyncResult)) {
            return false;
        }
        SyncResult syncResult = (SyncResult) obj;
        // state is dereferenced directly, so equals and hashCode need a non-null state. Booleans
        // hash as 1231 for true and 1237 for false.
        return this.success == syncResult.success && this.retryable == syncResult.retryable && this.state.equals(syncResult.state);
    }

    public final int hashCode() {
        return this.state.hashCode() + ((((this.success ? 1231 : 1237) * 31) + (this.retryable ? 1231 : 1237)) * 31);
    }

    public final String toString() {
        return "Result(success=" + this.success + ", retryable=" + this.retryable + ", state=" + this.state + ")";
    }
}
