/*
 * Pair of counts from one sync task, items changed and items removed, with value equality.
 */
package app.catalog.sync;

public final class TaskResult {
    public final int changed;
    public final int removed;

    public TaskResult(int i, int i2) {
        this.changed = i;
        this.removed = i2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TaskResult)) {
            return false;
        }
        TaskResult taskResult = (TaskResult) obj;
        return this.changed == taskResult.changed && this.removed == taskResult.removed;
    }

    public final int hashCode() {
        // Example: changed 2 and removed 1 give 2 * 31 + 1 = 63.
        return (this.changed * 31) + this.removed;
    }

    public final String toString() {
        return "TaskResult(changed=" + this.changed + ", removed=" + this.removed + ")";
    }
}
