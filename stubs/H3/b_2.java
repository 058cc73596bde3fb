// Stand-in for okhttp's internal Util (shrunk H3.b_2): b = checkDuration(seconds), the timeout in ms as an int.
package H3;

public final class b_2 {
    private b_2() {}

    public static int b(long seconds) {
        long millis = seconds * 1000L;
        if (seconds < 0L || millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout out of range: " + seconds + " s");
        }
        return (int) millis;
    }
}
