/*
 * A two-argument suspend lambda that logs a constraints change for the WorkSpec it captured.
 * invoke builds a fresh copy through create, runs invokeSuspend on it at once and returns Unit.
 * The ConstraintsChangedEvent argument is cast, but create does not keep it.
 */
package work.constraints;

import androidx.work.impl.model.WorkSpec;

import app.media.MediaHelper;

import coroutines.Continuation;
import coroutines.impl.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import work.runtime.Logger;
import work.tracking.ConstraintsChangedEvent;

public final class ConstraintsChangedLambda extends SuspendLambda implements Function2 {
   public final WorkSpec workSpec;

   public ConstraintsChangedLambda(WorkSpec workSpec, Continuation completion) {
      super(2, completion);
      this.workSpec = workSpec;
   }

   @Override
   public final Continuation create(Continuation completion, Object value) {
      return new ConstraintsChangedLambda(this.workSpec, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      ConstraintsChangedEvent event = (ConstraintsChangedEvent) value;
      ConstraintsChangedLambda lambda = (ConstraintsChangedLambda) this.create((Continuation) completion, event);
      Unit unit = Unit.INSTANCE;
      // The value invokeSuspend returns is discarded; invoke returns Unit either way.
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Passes the incoming result to MediaHelper.rethrowFailure before anything is logged.
      MediaHelper.rethrowFailure(result);
      Logger.get().log(WorkerConstraintsKt.TAG, "Constraints changed for " + this.workSpec);
      return Unit.INSTANCE;
   }
}
