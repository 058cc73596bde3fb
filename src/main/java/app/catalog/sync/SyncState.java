/*
 * Immutable snapshot of a catalog sync: overall progress, stage, counts, error and completion
 * time, plus ready flags and counts for the live, movies and series sections. toJson renders it as
 * a JSON object with a nested "sections" object. equals, hashCode and toString cover all seventeen
 * fields. A second constructor fills selected fields with defaults by bitmask and always leaves
 * the section fields false and zero.
 */
package app.catalog.sync;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncState {
    public final boolean running;
    public final int percent;
    public final String stage;
    public final String message;
    public final int current;
    public final int total;
    public final String error;
    public final long completedAt;
    public final int insertedOrUpdated;
    public final int removed;
    public final String activeKind;
    public final boolean liveReady;
    public final boolean moviesReady;
    public final boolean seriesReady;
    public final int liveCount;
    public final int moviesCount;
    public final int seriesCount;

    public SyncState(boolean running, int percent, String stage, String message,
            int current, int total, String error, long completedAt,
            int insertedOrUpdated, int removed, String activeKind,
            boolean liveReady, boolean moviesReady, boolean seriesReady,
            int liveCount, int moviesCount, int seriesCount) {
        this.running = running; this.percent = percent; this.stage = stage;
        this.message = message; this.current = current; this.total = total;
        this.error = error; this.completedAt = completedAt; this.insertedOrUpdated = insertedOrUpdated;
        this.removed = removed; this.activeKind = activeKind;
        this.liveReady = liveReady; this.moviesReady = moviesReady; this.seriesReady = seriesReady;
        this.liveCount = liveCount; this.moviesCount = moviesCount; this.seriesCount = seriesCount;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public SyncState(boolean running, int percent, String stage, String message,
            int current, int total, String error, long completedAt,
            int insertedOrUpdated, int removed, String activeKind, int defaults) {
        // Bit values map to the arguments in order, from 1 for running to 0x400 for activeKind.
        // For example, defaults 0x44 sets stage to "idle" and error to null and keeps the other
        // passed values. Passing 0x7FF yields a state that is not running, with zero numbers,
        // empty strings and a null error.
        this((defaults & 1) != 0 ? false : running,
             (defaults & 2) != 0 ? 0 : percent,
             (defaults & 4) != 0 ? "idle" : stage,
             (defaults & 8) != 0 ? "" : message,
             (defaults & 0x10) != 0 ? 0 : current,
             (defaults & 0x20) != 0 ? 0 : total,
             (defaults & 0x40) != 0 ? null : error,
             (defaults & 0x80) != 0 ? 0L : completedAt,
             (defaults & 0x100) != 0 ? 0 : insertedOrUpdated,
             (defaults & 0x200) != 0 ? 0 : removed,
             (defaults & 0x400) != 0 ? "" : activeKind,
             false, false, false, 0, 0, 0);
    }

    /** Serialises the state, with its per-section status, as a JSON string. */
    public String toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("running", running);
            o.put("percent", percent);
            o.put("stage", stage);
            o.put("message", message);
            o.put("current", current);
            o.put("total", total);
            // Mapping null to JSONObject.NULL keeps the "error" key in the output as JSON null;
            // putting a plain null would remove the key instead.
            o.put("error", (Object) (error == null ? JSONObject.NULL : error));
            o.put("completed_at", completedAt);
            o.put("inserted_or_updated", insertedOrUpdated);
            o.put("removed", removed);
            o.put("active_kind", activeKind);
            // Each section becomes an object with "ready" and "count", so a reader looks up
            // sections.live.ready rather than a top-level field.
            JSONObject sections = new JSONObject();
            sections.put("live", new JSONObject().put("ready", liveReady).put("count", liveCount));
            sections.put("movies", new JSONObject().put("ready", moviesReady).put("count", moviesCount));
            sections.put("series", new JSONObject().put("ready", seriesReady).put("count", seriesCount));
            o.put("sections", sections);
            return o.toString();
        } catch (JSONException e) {
            // JSONException is checked; sneakyThrow rethrows it unchanged without wrapping, and
            // the leading throw satisfies the return requirement even though the call never
            // returns.
            throw SyncState.<RuntimeException>sneakyThrow(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SyncState)) {
            return false;
        }
        SyncState other = (SyncState) obj;
        // String fields go through Objects.equals, so a null value compares equal to null here.
        return running == other.running
                && percent == other.percent
                && Objects.equals(stage, other.stage)
                && Objects.equals(message, other.message)
                && current == other.current
                && total == other.total
                && Objects.equals(error, other.error)
                && completedAt == other.completedAt
                && insertedOrUpdated == other.insertedOrUpdated
                && removed == other.removed
                && Objects.equals(activeKind, other.activeKind)
                && liveReady == other.liveReady
                && moviesReady == other.moviesReady
                && seriesReady == other.seriesReady
                && liveCount == other.liveCount
                && moviesCount == other.moviesCount
                && seriesCount == other.seriesCount;
    }

    @Override
    public int hashCode() {
        // Booleans hash as 1231 for true and 1237 for false, the values Boolean.hashCode uses, and
        // completedAt below is folded with its high 32 bits as Long.hashCode does.
        int result = running ? 1231 : 1237;
        result = result * 31 + percent;
        // hashCode reads stage, message and activeKind directly, so it requires them to be
        // non-null; only error gets a null check.
        result = result * 31 + stage.hashCode();
        result = result * 31 + message.hashCode();
        result = result * 31 + current;
        result = result * 31 + total;
        result = result * 31 + (error == null ? 0 : error.hashCode());
        result = result * 31 + (int) (completedAt ^ (completedAt >>> 32));
        result = result * 31 + insertedOrUpdated;
        result = result * 31 + removed;
        result = result * 31 + activeKind.hashCode();
        result = result * 31 + (liveReady ? 1231 : 1237);
        result = result * 31 + (moviesReady ? 1231 : 1237);
        result = result * 31 + (seriesReady ? 1231 : 1237);
        result = result * 31 + liveCount;
        result = result * 31 + moviesCount;
        result = result * 31 + seriesCount;
        return result;
    }

    @Override
    public String toString() {
        // The text starts with "State(" rather than the class name.
        return "State(running=" + running + ", percent=" + percent + ", stage=" + stage + ", message=" + message
                + ", current=" + current + ", total=" + total + ", error=" + error + ", completedAt=" + completedAt
                + ", insertedOrUpdated=" + insertedOrUpdated + ", removed=" + removed + ", activeKind=" + activeKind
                + ", liveReady=" + liveReady + ", moviesReady=" + moviesReady + ", seriesReady=" + seriesReady
                + ", liveCount=" + liveCount + ", moviesCount=" + moviesCount + ", seriesCount=" + seriesCount + ")";
    }

    /**
     * The unchecked cast to T is erased at runtime, and T is inferred as RuntimeException at the
     * call site, so a checked exception leaves toJson without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
