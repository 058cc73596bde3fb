/*
 * Runs one repository sync for a CategorySync, then clears the owner's running flag and reports a
 * state to an optional StateCallback. The same clear-and-report step runs whether the sync
 * succeeds or fails, and a failure is rethrown afterwards.
 */
package app.catalog.sync;

import app.database.DatabaseWriteAction;

public final class CallbackRunnable implements Runnable {

    public final CategorySync owner;

    public final boolean forceRefresh;
    public final com.garleria.tv.StateCallback callback;

    public CallbackRunnable(CategorySync owner, boolean forceRefresh, com.garleria.tv.StateCallback callback) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
    }

    @Override
    public void run() {
        CategorySync category = owner;
        boolean forceRefresh = this.forceRefresh;
        com.garleria.tv.StateCallback consumer = callback;
        p3.n_2 result = new p3.n_2();
        // Seeded with the owner's current state, so if sync throws, the callback still receives
        // that earlier state.
        result.i = category.state;
        try {
            result.i = category.repository.sync(forceRefresh, new DatabaseWriteAction(category, 6, result)).state;
        } catch (Throwable e) {
            category.running.set(false);
            if (consumer != null) {
                try {
                    consumer.onState(result.i);
                } catch (Throwable e2) {
                    a.a_2.e(e2);
                }
            }
            // Rethrown only after the flag has been cleared and the callback has run.
            throw e;
        }
        category.running.set(false);
        if (consumer != null) {
            try {
                consumer.onState(result.i);
            } catch (Throwable e) {
                a.a_2.e(e);
            }
        }
    }
}
