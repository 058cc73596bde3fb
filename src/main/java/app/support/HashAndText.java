package app.support;

/**
 * Small string and hash steps that the value classes of the sync package and the playback session
 * (equals, hashCode, toString, messages) share.
 */
public final class HashAndText {
    private HashAndText() {
    }

    /** One step of a hashCode chain: (acc + s.hashCode()) * m. */
    public static int hashField(String s, int acc, int m) {
        return (acc + s.hashCode()) * m;
    }

    /** Appends a and b to the builder and returns its text. */
    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /** Appends the value and the closing text, and returns the builder's text. */
    public static String appendAndBuild(StringBuilder sb, long value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    public static String concat(String s, int i) {
        return s + i;
    }
}
