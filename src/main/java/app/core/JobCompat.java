/*
 * Static pass-through helpers that gather calls to JobInfo content triggers, MediaCodec crypto
 * patterns, the display locale and a few collection methods in one place. Two of them shut an
 * executor down and block until it reports termination, using the same loop.
 */
package app.core;

import android.app.job.JobInfo;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;

import com.garleria.tv.database.CatalogEntity;

import executors.ManagedExecutor;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Has only static members and holds no state.
 */
public abstract class JobCompat {
    public static void setContentMaxDelay(JobInfo.Builder builder, long ms) {
        builder.setTriggerContentMaxDelay(ms);
    }

    public static JobInfo.TriggerContentUri contentTrigger(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static MediaCodec.CryptoInfo.Pattern cryptoPattern() {
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public static Locale defaultDisplayLocale() {
        // Uses the DISPLAY category, which can differ from plain Locale.getDefault() when display
        // and formatting locales are set separately.
        return Locale.getDefault(Locale.Category.DISPLAY);
    }

    /** Intentionally empty. */
    public static void noOp() {}

    /**
     * Shuts the executor down and waits for it to terminate; an interrupt switches to
     * shutdownNow() and the interrupt flag is restored once termination is reached.
     */
    public static void closeManagedExecutor(ManagedExecutor executor) {
        // On API levels above 23, the common ForkJoinPool is skipped: its shutdown() has no effect
        // and awaitTermination never returns true for it, so the loop below would never end.
        if (Build.VERSION.SDK_INT <= 23 || executor != ForkJoinPool.commonPool()) {
            boolean terminated = executor.isTerminated();
            if (!terminated) {
                executor.shutdown();
                boolean interrupted = false;
                while (!terminated) {
                    try {
                        // Waits in one-day slices; the loop ends only when awaitTermination
                        // reports true.
                        terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // Only the first interrupt escalates to shutdownNow(); later interrupts
                        // just keep waiting.
                        if (!interrupted) {
                            executor.shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    // Restores the interrupt status cleared by the catch, so callers can still see
                    // it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void setContentUpdateDelay(JobInfo.Builder builder, long ms) {
        builder.setTriggerContentUpdateDelay(ms);
    }

    public static void addContentTrigger(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) {
        builder.addTriggerContentUri(uri);
    }

    /**
     * putIfAbsent keeps the first entity stored under an id and ignores later duplicates.
     */
    public static void putIfAbsentEntity(LinkedHashMap map, String id, CatalogEntity e) {
        map.putIfAbsent(id, e);
    }

    public static void removeFromKeySet(ConcurrentHashMap.KeySetView set, Object element) {
        set.remove(element);
    }

    /**
     * Shuts the executor down and waits for it to terminate; an interrupt switches to
     * shutdownNow() and the interrupt flag is restored once termination is reached.
     */
    public static void awaitExecutorShutdown(final ExecutorService x) {
        // Same rule as closeManagedExecutor: the common pool is never waited on above API 23,
        // because it never reports termination.
        if (Build.VERSION.SDK_INT <= 23 || x != ForkJoinPool.commonPool()) {
            boolean terminated = x.isTerminated();
            if (!terminated) {
                x.shutdown();
                boolean interrupted = false;
                while (!terminated) {
                    try {
                        terminated = x.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!interrupted) {
                            x.shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
