// Compile-only stand-in for kotlin's ContinuationImpl as the dead work/constraints copies name it.
package coroutines.impl;

public abstract class BaseContinuation implements coroutines.Continuation {
    public BaseContinuation(coroutines.Continuation completion) {}

    public abstract Object invokeSuspend(Object result);
}
