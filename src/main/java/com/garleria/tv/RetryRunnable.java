package com.garleria.tv;

/* Restarts the live preview with the next index. */
public final class RetryRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int index;
    public final int step;

    public RetryRunnable(MainActivity activity, int index, int step, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
        this.step = step;
    }

    /**
     * Both branches restart the live preview at index + 1 with the same step, so mode does not
     * change the result.
     */
    @Override
    public final void run() {
        final int step = this.step;
        final MainActivity activity = this.activity;
        final int index = this.index;
        switch (mode) {
            default: {
                activity.startLivePreview(index + 1, step);
                return;
            }
            case 0: {
                activity.startLivePreview(index + 1, step);
            }
        }
    }
}
