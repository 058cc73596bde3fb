/*
 * Continuation state for a ConstraintTrackingWorker call. It keeps the resume result and a label,
 * and resuming only records them and returns null.
 */
package work.constraints;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import coroutines.impl.BaseContinuation;

public final class DoWorkContinuation extends BaseContinuation {
   public Object result;
   public int label;
   public final ConstraintTrackingWorker worker;

   public DoWorkContinuation(ConstraintTrackingWorker worker, BaseContinuation completion) {
      super(completion);
      this.worker = worker;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Set the sign bit of the label.
      int previousLabel = this.label;
      // For a label of 1 this gives Integer.MIN_VALUE + 1, which is -2147483647.
      this.label = previousLabel | Integer.MIN_VALUE;
      return null;
   }
}
