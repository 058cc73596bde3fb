package B;

/**
 * Small string and hash steps that the value classes of the sync package (equals, hashCode,
 * toString, messages) share.
 */
public final class CacheKeys {
    private CacheKeys() {
    }

    /** One step of a hashCode chain: (acc + s.hashCode()) * m. */
    public static int hashField(String s, int acc, int m) {
        return (acc + s.hashCode()) * m;
    }

    /** Appends a and b to the builder and returns its text. */
    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String concat(String s, int i) {
        return s + i;
    }
}
