package keys;

/**
 * Builds cache keys for catalog streams.
 */
public final class CacheKeys {
    private CacheKeys() {
    }

    /** The key of stream STREAM_ID of KIND, e.g. "movies:42". */
    public static String combine(String kind, String streamId) {
        return kind + ":" + streamId;
    }
}
