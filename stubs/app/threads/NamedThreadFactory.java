// Compile-only stand-in for emoji2's ConcurrencyHelpers thread factory as the dead ContextLoaderFactory copy names it.
package app.threads;

public class NamedThreadFactory implements java.util.concurrent.ThreadFactory {
    public NamedThreadFactory(String name, int priority) {}

    @Override
    public Thread newThread(Runnable runnable) { return new Thread(runnable); }
}
