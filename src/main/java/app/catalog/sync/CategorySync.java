/*
 * Queues catalog sync work on a shared executor and refuses duplicate requests. A full sync is
 * admitted only when the running flag flips from false to true. A recent-items sync is admitted
 * only when its normalized kind is newly added to activeRecentKinds. The work itself runs in
 * CallbackRunnable and TaskRunnable, which receive this object.
 */
package app.catalog.sync;

import com.garleria.tv.MainActivity;
import com.garleria.tv.StartupSupplier;
import com.garleria.tv.database.PlayPlayDatabase;

import o3.Function1;
import p3.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CategorySync {

    public final ExecutorService executor;
    public final SyncListener listener;
    /**
     * These sets come from ConcurrentHashMap.newKeySet, so executor threads and callers can add
     * and remove entries without extra locking.
     */
    public final ConcurrentHashMap.KeySetView pendingCategories;
    public final CatalogSyncer repository;
    public final AtomicBoolean running;
    public volatile SyncState state;
    public final ConcurrentHashMap.KeySetView completedCategories = ConcurrentHashMap.newKeySet();
    public final ConcurrentHashMap.KeySetView activeKinds = ConcurrentHashMap.newKeySet();
    /** Kinds with a recent-items sync queued or running (syncRecent adds, TaskRunnable mode 1 removes). */
    public final ConcurrentHashMap.KeySetView activeRecentKinds = ConcurrentHashMap.newKeySet();
    /** "kind:categoryId" keys of the single-category syncs queued or running (PlaybackRunnable mode 0 removes). */
    public final ConcurrentHashMap.KeySetView activeCategorySyncs = ConcurrentHashMap.newKeySet();

    public CategorySync(MainActivity mainActivity, PlayPlayDatabase playPlayDatabase, ExecutorService executorService, StartupSupplier baseUrlProvider, StartupSupplier userAgentProvider, SyncListener syncListener) {
        Intrinsics.checkNotNullParameter(executorService, "executor");
        this.executor = executorService;
        this.listener = syncListener;
        // The syncer gets the application context rather than the activity itself.
        this.repository = new CatalogSyncer(mainActivity.getApplicationContext(), playPlayDatabase, baseUrlProvider, userAgentProvider);
        this.running = new AtomicBoolean(false);
        this.pendingCategories = ConcurrentHashMap.newKeySet();
        this.state = new SyncState(false, 0, null, null, 0, 0, null, 0L, 0, 0, null, 131071);
    }

    /**
     * Static form of startSync with no callback; it repeats the same gate instead of delegating.
     */
    public static boolean startSync$default(CategorySync categorySync, boolean z) {
        // compareAndSet makes the check and the claim a single atomic step. Of two concurrent
        // callers only one sees false and queues work, and the other gets false back.
        if (!categorySync.running.compareAndSet(false, true)) {
            return false;
        }
        categorySync.executor.execute(new CallbackRunnable(categorySync, z, null));
        return true;
    }

    /** Queues a full sync; false when one is already queued or running. */
    public final boolean startSync(boolean force) {
        return startSync(force, null);
    }

    /** Queues a full sync whose final state goes to the callback; false when one is already queued or running. */
    public final boolean startSync(boolean force, com.garleria.tv.StateCallback callback) {
        if (!this.running.compareAndSet(false, true)) {
            return false;
        }
        this.executor.execute(new CallbackRunnable(this, force, callback));
        return true;
    }

    public final boolean syncRecent(String str, boolean z, Function1 function1) {
        // Example: "  Movies " becomes "movies". Locale.ROOT keeps lower-casing independent of the
        // device language.
        String lowerCase = StringsKt.trim((CharSequence) str).toString().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        if (!c3.i_2.b0(new String[]{"movies", "series"}).contains(lowerCase)) {
            return false;
        }
        // add returns false when the kind is already present, so a second request for a kind that
        // is still queued or running is refused.
        if (!this.activeRecentKinds.add(lowerCase)) {
            return false;
        }
        // The callback and the flag are handed to TaskRunnable unchanged.
        this.executor.execute(new TaskRunnable(function1, this, lowerCase, z, 1));
        return true;
    }
}
