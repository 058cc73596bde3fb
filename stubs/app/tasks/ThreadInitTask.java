// Compile-only stand-in for the merged Runnable app.tasks.ThreadInitTask, for the dead emoji2 branch of ContextLoaderFactory (kind 9).
// The app's own kinds (favourite toggles) belong in the real class; when it is written in src/main/java, this file goes.
package app.tasks;

public class ThreadInitTask implements Runnable {
    public ThreadInitTask(Object target, Object first, Object second, int kind) {}

    @Override
    public void run() {}
}
