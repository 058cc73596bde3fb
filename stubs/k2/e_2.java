// Stand-in for the shrunk com.bumptech.glide.request.RequestFutureTarget: the real FutureTarget once the request started
// (com.bumptech.glide.i_2.s); get waits for the file, cancel cancels the load.
package k2;

import com.bumptech.glide.request.FutureTarget;
import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class e_2 {
    private volatile FutureTarget<File> target;

    public void attach(FutureTarget<File> target) {
        this.target = target;
    }

    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (target == null) {
            throw new IllegalStateException("request not started");
        }
        return target.get(timeout, unit);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        FutureTarget<File> started = target;
        return started != null && started.cancel(mayInterruptIfRunning);
    }
}
