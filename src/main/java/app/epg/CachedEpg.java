package app.epg;

import java.util.List;

/** A channel's EPG rows with the wall-clock time (ms) they were fetched. */
public final class CachedEpg {
    public final long createdAt;
    public final List items;

    public CachedEpg(long createdAt, List items) {
        this.createdAt = createdAt;
        this.items = items;
    }
}
