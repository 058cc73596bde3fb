/*
 * On resume, stores the result, sets the label's sign bit and calls WorkerConstraintsKt.track
 * again with two null arguments and itself, returning whatever track returns.
 */
package work.constraints;

import coroutines.Continuation;
import coroutines.impl.BaseContinuation;

public final class ScheduleContinuation extends BaseContinuation {
   public Object result;
   public int label;

   public ScheduleContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Set the sign bit of the label.
      int previousLabel = this.label;
      this.label = previousLabel | Integer.MIN_VALUE;
      return WorkerConstraintsKt.track(null, null, this);
   }
}
