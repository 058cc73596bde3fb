package model;

/** One cached recommendation answer and the wall-clock time it was stored at. */
public final class CachedResult {
    public final long createdAt;
    public final String json;

    public CachedResult(long createdAt, String json) {
        this.createdAt = createdAt;
        this.json = json;
    }
}
