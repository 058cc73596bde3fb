// Compile-only stand-in for kotlin's SuspendLambda as the dead work/constraints copies name it.
package coroutines.impl;

public abstract class SuspendLambda extends BaseContinuation {
    public SuspendLambda(int arity, coroutines.Continuation completion) { super(completion); }

    public abstract coroutines.Continuation create(coroutines.Continuation completion, Object value);
}
