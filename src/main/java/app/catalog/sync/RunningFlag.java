/*
 * Keeps one process-wide AtomicBoolean running flag, which reset() sets back to false.
 */
package app.catalog.sync;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RunningFlag {
  public static final AtomicBoolean running = new AtomicBoolean(false);

  public static void reset() {
    running.set(false);
  }
}
