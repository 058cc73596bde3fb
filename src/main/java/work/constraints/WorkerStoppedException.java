/*
 * A CancellationException with no message that carries the integer stop reason it was built with.
 */
package work.constraints;

import java.util.concurrent.CancellationException;

public final class WorkerStoppedException extends CancellationException {
   public final int stopReason;

   public WorkerStoppedException(int stopReason) {
      super();
      this.stopReason = stopReason;
   }
}
