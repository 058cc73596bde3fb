/*
 * Three public int counters that callers change in place; the no-argument constructor starts all
 * at zero.
 */
package app.mp4;

public final class MutableCounters {
    public int countA;
    public int countB;
    public int countC;

    public MutableCounters(int countA, int countB, int countC) {
        this.countA = countA;
        this.countB = countB;
        this.countC = countC;
    }

    public MutableCounters() {
        this(0, 0, 0);
    }
}
