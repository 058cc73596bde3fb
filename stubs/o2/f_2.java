// Stand-in for the shrunk Glide utilities: c = Preconditions.checkNotNull(value, message), b = Executors.directExecutor().
package o2;

import com.bumptech.glide.util.Executors;
import com.bumptech.glide.util.Preconditions;
import java.util.concurrent.Executor;

public final class f_2 {
    public static final Executor b = Executors.directExecutor();

    private f_2() {}

    public static <T> T c(T value, String message) {
        return Preconditions.checkNotNull(value, message);
    }
}
