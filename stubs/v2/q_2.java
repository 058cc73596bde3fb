// Compile-only stand-in for Guava's DirectExecutor under its shrunk name; dead code only (app.compat.MediaCompat).
package v2;

public final class q_2 implements java.util.concurrent.Executor {
    public static final q_2 INSTANCE = new q_2();

    @Override
    public void execute(Runnable command) { command.run(); }
}
