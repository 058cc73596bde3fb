// Compile-only stand-in for the desugared ExecutorService.close() receiver in JobCompat's dead closeManagedExecutor copy.
package executors;

import java.util.concurrent.ExecutorService;

public interface ManagedExecutor extends ExecutorService {
}
