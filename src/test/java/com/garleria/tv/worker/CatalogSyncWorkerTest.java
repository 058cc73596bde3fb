/*
 * Runs CatalogSyncWorker directly from hand-built WorkerParameters on a single-thread executor. It
 * works against a licence API server and a playlist provider server started by StandIns, and a
 * system property points ApiClient at the API server. The tests cover MainActivity's periodic
 * schedule, a sync that fills the Room catalog while reporting progress, the consent gate, a
 * missing licence, the retry-or-fail choice by attempt count, and postponement during playback.
 * Each test starts its own servers and closes the database both before and after it runs.
 */
package com.garleria.tv.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.catalog.sync.SyncTestSupport;
import app.network.ApiClient;

import com.garleria.tv.MainActivity;
import com.garleria.tv.database.PlayPlayDatabase;
import com.google.common.util.concurrent.Futures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Dispatchers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playback.session.SessionTracker;
import standin.LicenseStandIn;
import standin.StandIns;

/**
 * The background catalog sync: CatalogSyncWorker made by WorkManager's default worker factory and run
 * on a worker thread, with the licence server and the playlist provider stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogSyncWorkerTest {
    private Context context;
    private StandIns standIns;
    private ExecutorService background;
    /**
     * Synchronized because the progress updater adds entries from the worker side while the test
     * thread reads them.
     */
    private final List<Data> progress = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        standIns = StandIns.start();
        // Cleared again in tearDown so later tests do not inherit this server address.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIns.apiBaseUrl());
        background = Executors.newSingleThreadExecutor();
        // Closes any database instance a previous test left open, so this test starts with none.
        SyncTestSupport.closeDatabase();
    }

    @After
    public void tearDown() {
        // Ends any playback session a test started, so it cannot postpone the sync in the next
        // test.
        SessionTracker.finishSession(false);
        SyncTestSupport.closeDatabase();
        background.shutdownNow();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIns.close();
    }

    private void consent() {
        // commit() writes synchronously, so the consent version is stored before the worker reads
        // it.
        context.getSharedPreferences("privania_privacy", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
    }

    /** What a granted licence check left; the licence server is down, so the worker keeps that state. */
    private void grantedLicenceWithServerDown() {
        SyncTestSupport.grantLicence(context, standIns.providerBaseUrl(), standIns.provider.username(),
                standIns.provider.password());
        // The status endpoint answers 503, so the worker has to go on the stored granted state.
        standIns.api.failPath(LicenseStandIn.STATUS_PATH, 503);
    }

    private ListenableWorker.Result run(Data input, int runAttemptCount) throws Exception {
        // WorkManager's default worker factory, as a default Configuration carries it.
        WorkerFactory factory = new Configuration.Builder().build().getWorkerFactory();
        // The progress updater records every Data the worker reports and completes at once. The
        // foreground updater does nothing. The run attempt count is passed through unchanged, so
        // tests can simulate later attempts.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), runAttemptCount, 0, background, Dispatchers.getDefault(),
                new WorkManagerTaskExecutor(background), factory,
                (ctx, id, data) -> {
                    progress.add(data);
                    return Futures.immediateFuture(null);
                },
                (ctx, id, info) -> Futures.immediateFuture(null));
        // The fallback creates the class by name; the assertion proves the factory produced the
        // real worker.
        ListenableWorker worker = factory.createWorkerWithDefaultFallback(context, CatalogSyncWorker.class.getName(), params);
        assertTrue(worker instanceof CatalogSyncWorker);
        // Blocks for at most 60 s; a TimeoutException fails the test.
        return worker.startWork().get(60, TimeUnit.SECONDS);
    }

    @Test
    public void theMainScreenSchedulesTheWorkerAsOneUniquePeriodicWork() throws Exception {
        // The app's manifest is not merged here, so WorkManager does not start itself. Its
        // workers get an executor that runs nothing: scheduled syncs must not run into later tests of this JVM.
        if (!WorkManager.isInitialized()) {
            // WorkManager.initialize throws if it is called twice in one process, hence the
            // isInitialized check.
            WorkManager.initialize(context, new Configuration.Builder().setExecutor(command -> { }).build());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.schedulePeriodicCatalogSync();
        // A second call must not add work: the unique name still maps to exactly one entry.
        activity.schedulePeriodicCatalogSync();

        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("privania_catalog_sync")
                .get(10, TimeUnit.SECONDS);
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains(CatalogSyncWorker.class.getName()));
        // The schedule repeats every 12 hours and runs only on a connected network.
        assertEquals(TimeUnit.HOURS.toMillis(12), work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        assertEquals(NetworkType.CONNECTED, work.get(0).getConstraints().getRequiredNetworkType());
    }

    @Test
    public void withConsentAndAGrantedLicenceTheWorkerFillsTheCatalog() throws Exception {
        consent();
        grantedLicenceWithServerDown();

        ListenableWorker.Result result = run(Data.EMPTY, 0);

        assertEquals(ListenableWorker.Result.success(), result);
        PlayPlayDatabase database = PlayPlayDatabase.instance;
        // Counts come from the provider server's catalog: 6 live items and 3 series categories.
        assertEquals(6, SyncTestSupport.items(database, "live"));
        assertEquals(3, SyncTestSupport.categories(database, "series"));
        // Missing input counts as a forced sync: no validators are sent.
        assertEquals(null, standIns.provider.requests("/player_api.php").get(0).header("If-None-Match"));
        // The first progress report is "starting", and the last is "complete" at 100 percent.
        assertEquals("starting", progress.get(0).getString("stage"));
        assertEquals("complete", progress.get(progress.size() - 1).getString("stage"));
        assertEquals(100, progress.get(progress.size() - 1).getInt("percent", 0));
    }

    @Test
    public void withoutConsentTheWorkerSucceedsWithoutAskingAnyServer() throws Exception {
        grantedLicenceWithServerDown();

        // Success with zero requests to either server shows that consent is checked before any
        // network call.
        assertEquals(ListenableWorker.Result.success(), run(Data.EMPTY, 0));
        assertEquals(0, standIns.provider.count("/player_api.php"));
        assertEquals(0, standIns.api.count(LicenseStandIn.STATUS_PATH));
    }

    @Test
    public void withoutALicenceTheWorkerReportsWhatItWaitsFor() throws Exception {
        consent();

        // With consent but no licence, the worker still succeeds and reports the state in its
        // output instead of syncing.
        ListenableWorker.Result result = run(Data.EMPTY, 0);

        assertTrue(result instanceof ListenableWorker.Result.Success);
        Data output = result.getOutputData();
        assertEquals("waiting_activation", output.getString("stage"));
        // The default is true, so false proves the worker wrote false itself.
        assertFalse(output.getBoolean("access_allowed", true));
        assertFalse(output.getBoolean("playlist_configured", true));
        assertEquals(0, standIns.provider.count("/player_api.php"));
    }

    @Test
    public void aProviderServerErrorIsRetriedUpToTheAttemptLimitWhileACredentialErrorFails() throws Exception {
        consent();
        grantedLicenceWithServerDown();
        standIns.provider.failApi(502);
        Data unforced = new Data.Builder().putBoolean("force", false).build();

        // A 502 from the provider retries at attempts 0 and 3 and fails at attempt 4, so the limit
        // lies between 3 and 4.
        assertEquals(ListenableWorker.Result.retry(), run(unforced, 0));
        assertEquals(ListenableWorker.Result.retry(), run(unforced, 3));
        assertEquals(ListenableWorker.Result.failure(), run(unforced, 4));

        standIns.provider.clearFailures();
        // A wrong password fails at once, even on the first attempt, with no retry.
        SyncTestSupport.grantLicence(context, standIns.providerBaseUrl(), standIns.provider.username(), "wrong");
        assertEquals(ListenableWorker.Result.failure(), run(unforced, 0));
    }

    @Test
    public void anActivePlaybackSessionPostponesTheSync() throws Exception {
        consent();
        grantedLicenceWithServerDown();
        SessionTracker.startSession("live", "101", "Notícias 24h");

        // An active session gives retry, and the provider is never contacted.
        assertEquals(ListenableWorker.Result.retry(), run(Data.EMPTY, 0));
        assertEquals(0, standIns.provider.count("/player_api.php"));
    }
}
