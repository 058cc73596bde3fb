package app.branding

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Makes the executor behind a `lazy`. [kind] names the user: 12 is the remote-config loader, which
 * runs its fetches one after another on a single thread.
 */
class ExecutorFactory(private val kind: Int) : () -> ExecutorService {
    override fun invoke(): ExecutorService = Executors.newSingleThreadExecutor()
}
