/*
 * Continuation bound to a ConstraintsStep. Resuming stores the result, sets the label's sign bit
 * and re-enters step.execute with a null first argument and this continuation.
 */
package work.constraints;

import coroutines.Continuation;
import coroutines.impl.BaseContinuation;

import flows.ConstraintsStep;

public final class StepContinuation extends BaseContinuation {
   public Object result;
   public int label;
   /**
    * The step that resuming re-enters; it is fixed at construction.
    */
   public final ConstraintsStep step;

   public StepContinuation(ConstraintsStep step, Continuation completion) {
      super(completion);
      this.step = step;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Set the sign bit of the label.
      int previousLabel = this.label;
      this.label = previousLabel | Integer.MIN_VALUE;
      return this.step.execute(null, this);
   }
}
