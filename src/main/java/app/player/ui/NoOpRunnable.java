/*
 * Runnable whose run does nothing, for places needing a Runnable but no action.
 */
package app.player.ui;

public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
