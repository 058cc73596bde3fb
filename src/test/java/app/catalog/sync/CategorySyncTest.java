/*
 * Runs CategorySync, built from a Robolectric MainActivity, on a single-thread executor against a
 * local provider server, after writing granted licence prefs and opening a fresh database. Each
 * test first parks the executor on a latch task. Calls to startSync or syncRecent then queue
 * behind it, and repeat calls can be checked while the first is still pending. Releasing the
 * latch, then draining the executor or polling the result queue, lets the queued work run.
 * Recent-sync results reach the test through a callback that feeds a blocking queue.
 */
package app.catalog.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garleria.tv.MainActivity;
import com.garleria.tv.StartupSupplier;
import com.garleria.tv.database.PlayPlayDatabase;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ProviderStandIn;

/**
 * The main screen's sync manager (CategorySync, as MainActivity builds it) on its single sync executor, behind a
 * licence that the test grants, against the provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CategorySyncTest {
    private Context context;
    private ProviderStandIn provider;
    private PlayPlayDatabase database;
    private ExecutorService executor;
    private CategorySync sync;
    /**
     * Filled on the sync's worker thread and read on the test thread, so it has to be a concurrent
     * queue; a timed poll that gets no result returns null instead of hanging.
     */
    private final BlockingQueue<CategoryResult> results = new LinkedBlockingQueue<>();
    private final o3.Function1 resultCallback = result -> {
        results.add((CategoryResult) result);
        return kotlin.Unit.INSTANCE;
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        provider = new ProviderStandIn();
        provider.start();
        // Written before the database, activity and CategorySync are built, so the sync finds
        // granted licence prefs naming the local provider and its credentials.
        SyncTestSupport.grantLicence(context, provider.baseUrl(), provider.username(), provider.password());
        database = SyncTestSupport.freshDatabase(context);
        // One thread: a task submitted here runs only after every earlier one, which blockExecutor
        // and drainExecutor rely on.
        executor = Executors.newSingleThreadExecutor();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        sync = new CategorySync(activity, database, executor, new StartupSupplier(activity, 1),
                new StartupSupplier(activity, 2), new SyncListener(10, activity));
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts a latch task still waiting, and the catch below restores the
        // interrupt flag so the thread can end.
        executor.shutdownNow();
        SyncTestSupport.closeDatabase();
        provider.stop();
    }

    /** Holds the executor until the returned latch is released. */
    private CountDownLatch blockExecutor() {
        CountDownLatch release = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                // A timed wait, so if a test fails before countDown the executor frees itself
                // after 30 seconds.
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    private void drainExecutor() throws Exception {
        // An empty task finishes only after every task queued before it, so get() waits for the
        // queued syncs; the 60-second limit turns a stuck sync into a failure.
        executor.submit(() -> null).get(60, TimeUnit.SECONDS);
    }

    @Test
    public void aFullSyncRunsOnceAtATimeAndLeavesItsFinalStateOnTheManager() throws Exception {
        CountDownLatch release = blockExecutor();
        assertTrue(sync.startSync(true));
        assertFalse("a second full sync is refused while one is queued", sync.startSync(true));
        release.countDown();
        drainExecutor();

        assertEquals("complete", sync.state.stage);
        assertEquals(100, sync.state.percent);
        // The live count kept on the state must match the rows actually written to the database.
        assertEquals(6, sync.state.liveCount);
        assertEquals(6, SyncTestSupport.items(database, "live"));
        // Accepted only because the earlier run has finished; this run ends in stage ready, not
        // complete.
        assertTrue("the manager takes a new full sync once the last one ended", sync.startSync(false));
        drainExecutor();
        assertEquals("ready", sync.state.stage);
    }

    @Test
    public void aSectionTakesOneRecentSyncAtATimeAndIsFreeAgainAfterIt() throws Exception {
        // A full sync first fills the local cache, so the recent syncs below have rows to count
        // and a later one can answer from the cache.
        SyncTestSupport.offMainThread(() -> sync.repository.sync(true, state -> kotlin.Unit.INSTANCE));

        CountDownLatch release = blockExecutor();
        // " Movies " is accepted and "movies" is then refused while it is pending, so both names
        // count as the same section.
        assertTrue(sync.syncRecent(" Movies ", false, resultCallback));
        assertFalse(sync.syncRecent("movies", false, resultCallback));
        assertTrue("another section is not held up", sync.syncRecent("series", false, resultCallback));
        assertFalse("only movies and series have recent items", sync.syncRecent("live", false, resultCallback));
        release.countDown();

        // Results arrive in queue order, movies first; __recent__ is the category id the recent
        // list reports, and 2 is its item count.
        CategoryResult movies = results.poll(60, TimeUnit.SECONDS);
        assertEquals("movies", movies.kind);
        assertEquals("__recent__", movies.categoryId);
        assertEquals(2, movies.count);
        assertEquals("series", results.poll(60, TimeUnit.SECONDS).kind);

        // Once its sync has answered, the same section can be synced again (from the local cache now).
        assertTrue(sync.syncRecent("movies", false, resultCallback));
        CategoryResult again = results.poll(60, TimeUnit.SECONDS);
        assertTrue(again.success);
        assertTrue(again.fromCache);
    }
}
