/*
 * Packs several unrelated deferred actions into one Function0: the constructor stores an int
 * selector and an untyped payload, and invoke() casts the payload to the type that selector
 * expects and runs the matching action. Selector 0 times a home bootstrap through the catalog's
 * PerfSampler, 5 and 6 run a Runnable or Callable, 7 asks a SharedStatement for a statement, 8
 * calls a DiskCacheWriterFactory with the name ":memory:", 9 builds a database open helper from an
 * OpenHelperConfig, and any other value asks the native bridge for diagnostics. If the payload
 * does not match the selector, invoke fails with ClassCastException.
 */
package app.core;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import com.garleria.tv.bridge.PlayPlayNativeBridge;

import app.backup.DiskCacheWriterFactory;


import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import room.RefHolder;
import room.SharedStatement;

import sqlite.DatabaseOpenHelper;
import sqlite.OpenHelperConfig;




/**
 * Both fields are final and nothing is cached, so each invoke() call reruns its action; case 9,
 * for example, builds a new helper every time.
 */
public final class BackgroundTask implements Function0 {
    /**
     * Selects the branch in invoke(); values 1 to 4 have no case of their own and go to the
     * default branch, as does any other unlisted value.
     */
    public final int type;
    public final Object payload;

    public BackgroundTask(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        try {
            Unit unit = Unit.INSTANCE;
            // The payload is cast inside each case, so a mismatch shows up only when invoke()
            // runs, not at construction.
            switch (type) {
                case 0:
                    CatalogService catalogService = ((SystemDiagnostics) payload).core.catalog();
                    // measure() records the elapsed time under "home_bootstrap" even if the
                    // BootstrapTask throws, and hands back whatever that task returned.
                    Object resultObj = catalogService.core.perfSampler.measure(
                            "home_bootstrap",
                            new BootstrapTask(30, 0, catalogService)
                    );
                    // A null result from the measured task fails here with a NullPointerException
                    // before the String cast is reached.
                    Intrinsics.checkNotNullExpressionValue(resultObj, "measure(...)");
                    return (String) resultObj;
                case 5:
                    ((Runnable) payload).run();
                    // Runnable has no result, so Kotlin's Unit singleton is returned to give
                    // Function0 a value.
                    return unit;
                case 6:
                    // Checked exceptions thrown by call() reach the catch below and leave invoke()
                    // without being wrapped.
                    return ((Callable) payload).call();
                case 7:
                    return ((SharedStatement) payload).createStatement();
                case 8:
                    return ((DiskCacheWriterFactory) payload).create(":memory:");
                case 9:
                    SQLiteOpenHelper helper;
                    // The no-backup placement is only considered on API 23 and up; older devices
                    // always pass config.name through unchanged.
                    if (Build.VERSION.SDK_INT >= 23) {
                        OpenHelperConfig config = (OpenHelperConfig) payload;
                        // The no-backup directory is used only when a name exists and the config
                        // asks for it. For example, the name "cache.db" with the flag set becomes
                        // the absolute path of noBackupFilesDir/cache.db.
                        if (config.name != null && config.useNoBackupDirectory) {
                            Context context3 = config.context;
                            Intrinsics.checkNotNullParameter(context3, "context");
                            File noBackupFilesDir = context3.getNoBackupFilesDir();
                            Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "getNoBackupFilesDir(...)");
                            helper = new DatabaseOpenHelper(
                                    config.context,
                                    new File(noBackupFilesDir, config.name).getAbsolutePath(),
                                    new RefHolder(10, false),
                                    config.callback,
                                    config.allowDataLossOnRecovery
                            );
                        } else {
                            helper = new DatabaseOpenHelper(
                                    config.context,
                                    config.name,
                                    new RefHolder(10, false),
                                    config.callback,
                                    config.allowDataLossOnRecovery
                            );
                        }
                    } else {
                        helper = new DatabaseOpenHelper(
                                ((OpenHelperConfig) payload).context,
                                ((OpenHelperConfig) payload).name,
                                new RefHolder(10, false),
                                ((OpenHelperConfig) payload).callback,
                                ((OpenHelperConfig) payload).allowDataLossOnRecovery
                        );
                    }
                    // Applied after construction on every branch, so write-ahead logging follows
                    // the config wherever the file lives.
                    helper.setWriteAheadLoggingEnabled(((OpenHelperConfig) payload).writeAheadLoggingEnabled);
                    return helper;
                default:
                    // Any selector without its own case treats the payload as the native bridge.
                    return PlayPlayNativeBridge.diagnosticsOf((PlayPlayNativeBridge) payload);
            }
        } catch (Throwable th) {
            // sneakyThrow never returns; the throw keyword only gives this path an ending, and the
            // original throwable, including checked ones, is what actually propagates.
            throw sneakyThrow(th);
        }
    }

    // Rethrows the original throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so this cast does nothing and cannot fail.
        throw (T) thrown;
    }
}
