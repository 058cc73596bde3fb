package retry;

/**
 * What the player does after a failed load: retry or not, after how long, and whether the retry
 * starts again from the beginning (the resume position is dropped).
 */
public final class RetryDecision {
    public final boolean retry;
    public final long delayMs;
    public final boolean resetPosition;

    public RetryDecision(boolean retry, long delayMs, boolean resetPosition) {
        this.retry = retry;
        this.delayMs = delayMs;
        this.resetPosition = resetPosition;
    }

    /**
     * The Kotlin default-argument form the listener calls, (mask, delayMs, retry): the mask's 2 bit
     * leaves delayMs at 0 and its 4 bit leaves resetPosition at false, so (6, 0, false) means no
     * retry and (4, d, true) a retry after d ms that keeps the position.
     */
    public RetryDecision(int mask, long delayMs, boolean retry) {
        this(retry, (mask & 2) != 0 ? 0L : delayMs, false);
    }

    @Override
    public String toString() {
        return "RetryDecision(retry=" + retry + ", delayMs=" + delayMs + ", resetPosition=" + resetPosition + ")";
    }
}
