package app.database;

import android.content.Context;

import com.garleria.tv.database.PlayPlayDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the app database the way the app does (PlayPlayDatabase.FACTORY) on Robolectric's real SQLite. Room refuses
 * queries on the main thread, which is the test thread here, so DAO calls run through {@link #io}.
 */
abstract class DatabaseTestBase {
    final Context context = RuntimeEnvironment.getApplication();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    PlayPlayDatabase open() throws Exception {
        return io(() -> PlayPlayDatabase.FACTORY.getDatabase(context));
    }

    <T> T io(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    void run(Runnable step) throws Exception {
        worker.submit(step).get();
    }

    @After
    public void closeDatabase() throws Exception {
        PlayPlayDatabase db = PlayPlayDatabase.instance;
        if (db != null) {
            run(db::close);
            PlayPlayDatabase.instance = null;
        }
        worker.shutdown();
    }
}
