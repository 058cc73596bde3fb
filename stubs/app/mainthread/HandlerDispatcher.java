// Compile-only stand-in for kotlinx-coroutines-android HandlerContext (MainThreadHandler is a dead copy).
package app.mainthread;

public class HandlerDispatcher {
    public HandlerDispatcher(android.os.Handler handler, boolean invokeImmediately) {}
}
