// Compile-only stand-in for the filterIsInstance FlowCollector (execute = emit) as the dead work/constraints copies name it.
package flows;

public class ConstraintsStep {
    public Object execute(Object value, coroutines.Continuation continuation) { return null; }
}
