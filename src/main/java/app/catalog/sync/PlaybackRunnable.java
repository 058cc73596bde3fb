/*
 * Packs either a category sync request or a native-player launch into one Runnable, chosen by
 * which constructor built it. A sync passes the repository's CategoryResult, or a failed one built
 * from the exception, to the callback, and then removes its search key from the owner's active
 * set. A launch first calls a page script through the activity's WebView. It then starts the
 * player at once, or hands the launcher to the script's result callback.
 */
package app.catalog.sync;


import android.util.Pair;
import android.webkit.WebView;

import app.callback.SyncRequestCallback;
import app.core.JobCompat;

import com.garleria.tv.BackHomeCallback;
import com.garleria.tv.MainActivity;
import com.garleria.tv.PlayerLaunchAction;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;


/**
 * One Runnable for two tasks, chosen by mode, which each constructor fixes: 0 syncs one category's
 * items, 2 launches the native player. What each field holds
 * depends on mode.
 */
public final class PlaybackRunnable implements Runnable {
    /**
     * Only 0 selects the sync branch; every other value, including the 2 set by the MainActivity
     * constructor, falls to the launch branch.
     */
    public final int mode;
    public final Object target;
    public final Object source;
    public final Object first;
    public final Object second;
    public final Serializable third;
    public final boolean flag;


    @Override
    public void run() {
        switch (mode) {
            case 0: {
                SyncRequestCallback callback = (SyncRequestCallback) target;
                CategorySync sync = (CategorySync) source;
                String kind = (String) first;
                String query = (String) second;
                boolean forceRefresh = flag;
                String searchKey = (String) third;
                try {
                    callback.onResult(sync.repository.syncCategory(kind, query, forceRefresh));
                } catch (Throwable e) {
                    // Locale.ROOT keeps the lowercase mapping the same on every device locale, so
                    // text "LIVE" from b0 becomes "live" even where the default locale maps
                    // letters differently.
                    String normalizedKind = v3.f_2.b0(kind).toString().toLowerCase(Locale.ROOT);
                    String trimmedQuery = v3.f_2.b0(query).toString();
                    String message = e.getMessage();
                    // The message falls back to the exception's simple class name, so the failed
                    // result never carries a null message.
                    callback.onResult(new CategoryResult(false, normalizedKind, trimmedQuery, 0, 0, 0, false,
                            message == null ? e.getClass().getSimpleName() : message, 120));
                } finally {
                    // Runs whether the sync succeeds, fails, or a callback call throws, so the key
                    // does not stay in activeCategorySyncs after this job.
                    JobCompat.removeFromKeySet(sync.activeCategorySyncs, searchKey);
                }
                return;
            }
            default: {
                String extra = (String) source;
                boolean launchFlag = flag;
                MainActivity activity = (MainActivity) target;
                String firstArg = (String) first;
                String secondArg = (String) second;
                String thirdArg = (String) third;
                PlayerLaunchAction launcher = new PlayerLaunchAction(activity, firstArg, secondArg, thirdArg,
                        extra, launchFlag);
                // Both branches pass the same script and differ only in its boolean argument:
                // false here and true in the seamless branch.
                if (!activity.getPlayerOptions().seamlessHandoff) {
                    try {
                        WebView view = activity.webView;
                        view.evaluateJavascript("try{window.PrivaNiaPerformance&&PrivaNiaPerformance.beforeNativePlayer&&PrivaNiaPerformance.beforeNativePlayer(false);}catch(e){}",
                                null);
                    } catch (Throwable e) {
                        a.a_2.e(e);
                    }
                    launcher.e();
                } else {
                    Object outcome;
                    try {
                        WebView view = activity.webView;
                        // The launcher is wrapped in a BackHomeCallback and given as the script's
                        // result callback, so this branch calls the launcher itself only when the
                        // check below holds.
                        view.evaluateJavascript("try{window.PrivaNiaPerformance&&PrivaNiaPerformance.beforeNativePlayer&&PrivaNiaPerformance.beforeNativePlayer(true);}catch(e){}",
                                new BackHomeCallback(0, launcher));
                        outcome = b3.l_2.a;
                    } catch (Throwable e) {
                        outcome = a.a_2.e(e);
                    }
                    // Launch here only when the script call itself failed.
                    if (b3.h.a(outcome) != null) {
                        launcher.e();
                    }
                }
                return;
            }
        }
    }

    public PlaybackRunnable(MainActivity target, String first, String second, String third, String source,
            boolean flag) {
        this.mode = 2;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.source = source;
        this.flag = flag;
    }

    public PlaybackRunnable(SyncRequestCallback target, CategorySync source, String first, String second,
            boolean flag, String third) {
        this.mode = 0;
        this.target = target;
        this.source = source;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
    }
}
