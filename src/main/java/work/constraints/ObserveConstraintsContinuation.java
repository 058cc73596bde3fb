/*
 * Continuation state for a ConstraintTrackingWorker call that also holds a pending worker and a
 * WorkConstraintsTracker. Resuming stores the result, sets the label's sign bit and returns null.
 */
package work.constraints;

import androidx.work.impl.constraints.WorkConstraintsTracker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import coroutines.impl.BaseContinuation;

public final class ObserveConstraintsContinuation extends BaseContinuation {
   /**
    * pendingWorker and tracker are never set in this class, so they stay null until other code
    * assigns them.
    */
   public ConstraintTrackingWorker pendingWorker;
   public WorkConstraintsTracker tracker;
   public Object result;
   public int label;
   public final ConstraintTrackingWorker worker;

   public ObserveConstraintsContinuation(ConstraintTrackingWorker worker, BaseContinuation completion) {
      super(completion);
      this.worker = worker;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Set the sign bit of the label.
      int previousLabel = this.label;
      this.label = previousLabel | Integer.MIN_VALUE;
      return null;
   }
}
