package cache;

/** Hash and text steps that the playback session's equals/hashCode/toString share. */
public final class CacheKeys {
    private CacheKeys() {
    }

    /** One step of a hashCode chain: (acc + s.hashCode()) * m. */
    public static int mixHash(String s, int acc, int m) {
        return (acc + s.hashCode()) * m;
    }

    /** Appends the value and the closing text, and returns the builder's text. */
    public static String appendTail(StringBuilder builder, long value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
