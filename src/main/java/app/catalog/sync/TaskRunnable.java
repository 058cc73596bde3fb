/*
 * Runs one of six background jobs in a single Runnable, chosen by mode. The jobs are a full
 * category load, a recent-items load, a restore of favourites and playback progress into the
 * database, registration of a media-metrics playback session, delivery of a notification-dismissed
 * event to a session controller, and a player step run for a controller. The fields first, second,
 * third and flag are reused, and run() casts them to the types each mode expects, so a mode value
 * must come with arguments of those types. Constructors fix mode 2 for the restore and 5 for the
 * player step; the others take mode as an argument.
 */
package app.catalog.sync;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import app.backup.UserDataBackup;
import app.callback.SyncRequestCallback;
import app.core.DatabaseQuery;
import app.core.JobCompat;
import app.database.DatabaseWriteAction;
import app.database.PlaybackStateDao;
import app.database.UserLibraryDao;

import a0.E_2;

import com.garleria.tv.database.PlayPlayDatabase;

import g1.A_2;
import g1.K_2;
import g1.d0_2;
import g1.h0_2;
import g1.j0_2;
import g1.k0_2;
import g1.o0_2;
import g1.r_2;
import g1.s_2;

import T.V_2;

public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 4 pick their own case; any other value, including the 5 set by the glide-manager
     * constructor, runs the default branch.
     */
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;

    public TaskRunnable(o3.l_2 stateCallback, CategorySync sync, String kind, boolean forceRefresh, int mode) {
        this.mode = mode;
        this.first = stateCallback;
        this.second = sync;
        this.third = kind;
        this.flag = forceRefresh;
    }

    public TaskRunnable(boolean merge, UserDataBackup backup, java.util.ArrayList favorites, java.util.ArrayList progress) {
        this.mode = 2;
        this.flag = merge;
        this.first = backup;
        this.second = favorites;
        this.third = progress;
    }

    public TaskRunnable(Object target, boolean flag, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = target;
        this.flag = flag;
        this.second = second;
        this.third = third;
    }

    public TaskRunnable(com.bumptech.glide.manager.q_2 controller, s_2 state, boolean keepLocal, r_2 controllerInfo) {
        this.mode = 5;
        this.first = controller;
        this.second = state;
        this.flag = keepLocal;
        this.third = controllerInfo;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                SyncRequestCallback callback = (SyncRequestCallback) first;
                CategorySync sync = (CategorySync) second;
                String kind = (String) third;
                boolean forceRefresh = flag;
                try {
                    // Any throwable, including one thrown by onResult itself, is turned into a
                    // failed result marked with the query "__all__", so a throwing onResult is
                    // called a second time.
                    callback.onResult(sync.repository.loadAll(kind, forceRefresh, new ProgressCallback(0, sync)));
                } catch (Throwable e) {
                    String message = e.getMessage();
                    callback.onResult(new CategoryResult(false, kind, "__all__", 0, 0, 0, false,
                            message == null ? e.getClass().getSimpleName() : message, 120));
                } finally {
                    // Removes kind from activeKinds after either outcome, even if the failure
                    // callback throws.
                    JobCompat.removeFromKeySet(sync.activeKinds, kind);
                }
                break;

                case 1:
                o3.l_2 stateCallback = (o3.l_2) first;
                CategorySync recentSync = (CategorySync) second;
                String recentKind = (String) third;
                boolean recentForceRefresh = flag;
                try {
                    stateCallback.c(recentSync.repository.loadRecent(recentKind,
                            recentForceRefresh));
                } catch (Throwable e) {
                    String message = e.getMessage();
                    // Same failure handling as the full load, but marked "__recent__" and released
                    // from activeRecentKinds.
                    stateCallback.c(new CategoryResult(false, recentKind, "__recent__", 0, 0, 0, false,
                            message == null ? e.getClass().getSimpleName() : message, 120));
                } finally {
                    JobCompat.removeFromKeySet(recentSync.activeRecentKinds, recentKind);
                }
                break;

            case 2:
                UserDataBackup backup = (UserDataBackup) first;
                boolean merge = flag;
                PlayPlayDatabase database = (PlayPlayDatabase) backup.primary;
                // Without merge, a DatabaseQuery action runs on the library database and then on
                // the playback database before any writes; with merge, only the writes below run.
                if (!merge) {
                    UserLibraryDao libraryToClear = database.libraryDao();
                    com.bumptech.glide.c_2.y(libraryToClear.database, false, true, new DatabaseQuery(4));
                    PlaybackStateDao playbackToClear = database.playbackDao();
                    com.bumptech.glide.c_2.y(playbackToClear.database, false, true, new DatabaseQuery(3));
                }
                UserLibraryDao libraryDao = database.libraryDao();
                // Favourites go to the library DAO and progress to the playback DAO as separate
                // c_2.y calls run in sequence, so an exception from the first stops the second.
                DatabaseWriteAction favoritesWrite = new DatabaseWriteAction(libraryDao, 5, (java.util.ArrayList) second);
                com.bumptech.glide.c_2.y(libraryDao.database, false, true, favoritesWrite);
                PlaybackStateDao playbackDao = database.playbackDao();
                DatabaseWriteAction progressWrite = new DatabaseWriteAction(playbackDao, 3, (java.util.ArrayList) third);
                com.bumptech.glide.c_2.y(playbackDao.database, false, true, progressWrite);
                break;

            case 3:
                Context context = (Context) first;
                boolean needsMetricsSession = flag;
                E_2 player = (E_2) second;
                b0.j_2 metricsLock = (b0.j_2) third;
                // getSystemService can return null, in which case a warning is logged and no
                // session id is stored.
                MediaMetricsManager mediaMetricsManager = (MediaMetricsManager) context
                        .getSystemService(Context.MEDIA_METRICS_SERVICE);
                b0.i_2 metricsReporter = null;
                if (mediaMetricsManager != null) {
                    android.media.metrics.PlaybackSession playbackSession = mediaMetricsManager.createPlaybackSession();
                    metricsReporter = new b0.i_2(context, playbackSession);
                }
                if (metricsReporter == null) {
                    W.a_2.p("ExoPlayerImpl", "MediaMetricsService unavailable.");
                } else {
                    // The reporter is passed to player.A's n.a only when flag is set; the session
                    // id below is stored either way.
                    if (needsMetricsSession) {
                        b0.d analyticsCollector = player.A;
                        analyticsCollector.n.a(metricsReporter);
                    }
                    LogSessionId logSessionId = metricsReporter.d.getSessionId();
                    // The stored LogSessionId is swapped under metricsLock so concurrent writers
                    // cannot interleave, and the previous value goes through a check first.
                    synchronized (metricsLock) {
                        a3.a_2 attributionHolder = metricsLock.b;
                        LogSessionId previousLogSessionId = (LogSessionId) attributionHolder.i;
                        W.d.g(b0.h.x(previousLogSessionId));
                        attributionHolder.i = logSessionId;
                    }
                }
                break;

            case 4:
                A_2 mediaSessionImpl = (A_2) first;
                d0_2 sessionImplInternal = mediaSessionImpl.g;
                r_2 controllerInfo = (r_2) second;
                boolean sendDismissEvent = flag;
                Runnable runnable = (Runnable) third;
                dismissal:
                if (sendDismissEvent) {
                    Object obj = k0_2.d_2;
                    Bundle bundle = Bundle.EMPTY;
                    k0_2 sessionCommand = new k0_2("androidx.media3.session.NOTIFICATION_DISMISSED_EVENT_KEY", bundle);
                    int result;
                    try {
                        j0_2 controller = sessionImplInternal.e.q(controllerInfo);
                        if (controller != null) {
                            // Three outcomes decide the result: a found controller supplies its
                            // own code, h(controllerInfo) being true gives 0, and otherwise -100
                            // is reported and nothing is sent.
                            result = controller.a(A_2.B).p;
                        } else if (mediaSessionImpl.h(controllerInfo)) {
                            B1.b_2.t(new o0_2(0));
                            result = 0;
                        } else {
                            B1.b_2.t(new o0_2(-100));
                            break dismissal;
                        }
                        // The result and the dismissed-event command are sent only if the
                        // controller info carries a callback.
                        g1.q_2 controllerCb = controllerInfo.d;
                        if (controllerCb != null) {
                            controllerCb.c(result, sessionCommand);
                        }
                    } catch (DeadObjectException e) {
                        sessionImplInternal.e.A(controllerInfo);
                        B1.b_2.t(new o0_2(-100));
                    } catch (RemoteException e) {
                        W.a_2.q("MediaSessionImpl", "Exception in " + controllerInfo, e);
                        B1.b_2.t(new o0_2(-1));
                    }
                }
                // Reached after the event was sent, skipped, or failed with a remote exception.
                runnable.run();
                sessionImplInternal.e.f(controllerInfo);
                break;

            default:
                K_2 playerImpl = (K_2) ((com.bumptech.glide.manager.q_2)
                        first).l;
                h0_2 localPlayer = playerImpl.g.t;
                int playbackState;
                U.e_2.w(localPlayer, (s_2) second);
                playbackState = localPlayer.x();
                // State 1 with V(2) leads to d(), and state 4 with V(4) leads to T(); other states
                // leave the player as it is before flag is applied.
                if (playbackState == 1) {
                    if (localPlayer.V(2)) {
                        localPlayer.d();
                    }
                } else if (playbackState == 4 && localPlayer.V(4)) {
                    localPlayer.T();
                }
                boolean playWhenReady = flag;
                // With flag set and V(1) true, R() is called; flag also decides below whether
                // command 1 joins the set.
                if (playWhenReady && localPlayer.V(1)) {
                    localPlayer.R();
                }
                android.util.SparseBooleanArray availableCommandsBuilder = new android.util.SparseBooleanArray();
                // SparseBooleanArray.append is meant for ascending keys; for 2 after 31 it falls
                // back to an ordinary insert, so the order here does not matter.
                for (int command : new int[] { 31, 2 }) {
                    W.d.g(!false);
                    availableCommandsBuilder.append(command, true);
                }
                if (playWhenReady) {
                    W.d.g(!false);
                    availableCommandsBuilder.append(1, true);
                }
                Object availableCommands = V_2.b;
                W.d.g(!false);
                r_2 controllerInfoLocal = (r_2)
                        third;
                // The controller info is passed last, after the player calls above.
                playerImpl.g.p(controllerInfoLocal);
                break;
        }
    }
}
