/*
 * Turns player events for one media item into PlayerActivity UI changes, PlaybackSession updates
 * and retry scheduling. B reacts to the first rendered frame: it clears the retry counter and the
 * loading and error views, may queue a background task, re-arms forcedSaveTask and, for live
 * streams, swaps the controller for the overlay. f handles the ready, buffering and ended states.
 * C turns a failure into a RetryDecision and then schedules a PlayerIndexAction or DelayedAction,
 * or shows an error. The state it shares with the activity is retryCounts keyed by mediaKey,
 * resumePositionMs/lastKnownPosition and the SessionTracker's active session, which is only
 * changed inside a synchronized block on that session.
 */
package com.garleria.tv;

import T.i0_2;
import T.o0_2;
import T.q0_2;
import T.u0_2;

import android.os.SystemClock;
import android.view.View;

import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import events.SessionUpdate;
import media.PlaybackErrorInfo;
import retry.RetryDecision;
import playback.session.PlaybackSession;
import playback.session.SessionTracker;
import app.catalog.sync.SyncListener;
import app.tasks.DelayedAction;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/* Player listener that drives the loading/error UI, session tracking and retries. */
public final class PlayerListener implements T.X_2, media.TrackSelectorFactory {
    /**
     * The non-empty callbacks B, C and f read and write this activity's views, handler, executors,
     * retry map and position fields.
     */
    public final PlayerActivity activity;
    /**
     * C reads the current position from it, and f reads the duration and sets the speed; B gets
     * its duration from the activity instead.
     */
    public final ExoPlayer player;
    /**
     * Besides keying retryCounts, it is passed to every PlayerIndexAction scheduled here and to
     * findNextAttemptWithOtherUrl.
     */
    public final int mediaKey;

    /**
     * Each listener is bound to one player and one item; mediaKey keys this item's retry counter
     * in activity.retryCounts.
     */
    public PlayerListener(PlayerActivity activity, ExoPlayer player, int mediaKey) {
        this.activity = activity;
        this.player = player;
        this.mediaKey = mediaKey;
    }

    @Override
    public void A(final boolean value) {
    }

    // First frame rendered: playback is running.
    @Override
    public void B() {
        // The body is wrapped so that a JSONException from the put calls below leaves through
        // rethrowUnchecked, because B cannot declare checked exceptions.
        try {
            final PlayerActivity playerActivity = this.activity;
            // Resetting the counter to 0 means a later HTTP failure starts the backoff budget
            // again, so a 503 after a good start gets the full 5 VOD or 3 live attempts.
            playerActivity.retryCounts.put(mediaKey, 0);
            View view = playerActivity.loadingView;
            // If the view is unset, the method ends in throw null and none of the later steps run.
            if (view == null) {
                p3.h.k("loading");
                throw null;
            }
            view.setVisibility(View.GONE);
            final View errorText = playerActivity.errorText;
            if (errorText == null) {
                p3.h.k("errorText");
                throw null;
            }
            errorText.setVisibility(View.GONE);
            // nextRequested is set before the task is queued, so this block runs at most once
            // while the flag stays true. Live streams never enter it.
            if (playerActivity.isAutoResumeEnabled() && !playerActivity.isLive && !playerActivity.nextRequested && !v3.f_2.R(playerActivity.getCurrentId())) {
                playerActivity.nextRequested = true;
                // Parsing the metadata's string form builds a separate JSONObject, so the id and
                // title written below do not change playerActivity.metadata.
                final JSONObject next = new JSONObject(playerActivity.metadata.toString());
                next.put("id", playerActivity.getCurrentId());
                final JSONObject metadata = playerActivity.metadata;
                // The title falls back from "title" to "name" to the current id.
                next.put("title", metadata.optString("title", metadata.optString("name", playerActivity.getCurrentId())));
                final long duration = playerActivity.getDuration();
                long duration2;
                // A negative duration is passed to the task as 0.
                if (duration < 0L) {
                    duration2 = 0L;
                }
                else {
                    duration2 = duration;
                }
                playerActivity.ioExecutor.execute(new PlayerBackgroundTask(playerActivity, next, duration2, 0));
            }
            // The runnable is removed before posting, so only one forcedSaveTask is
            // pending. Repeated first frames restart the 3 s delay instead of stacking.
            playerActivity.mainHandler.removeCallbacks(playerActivity.forcedSaveTask);
            playerActivity.mainHandler.postDelayed(playerActivity.forcedSaveTask, 3000L);
            // Session fields are written while holding the session's monitor, so all three change
            // together for any code that also synchronizes on it.
            final PlaybackSession session = (PlaybackSession) SessionTracker.activeSession.get();
            if (session != null) {
                synchronized (session) {
                    session.state = "playing_media3";
                    // firstFrameMs is set only while it is still negative, so it records the first
                    // frame relative to startedElapsedMs on the elapsedRealtime clock. Later first
                    // frames only refresh state and updatedAtMs.
                    if (session.firstFrameMs < 0L) {
                        session.firstFrameMs = SystemClock.elapsedRealtime() - session.startedElapsedMs;
                    }
                    session.updatedAtMs = System.currentTimeMillis();
                }
            }
            // For live streams, the controller is turned off and hidden before
            // the overlay is shown and neighbors are prefetched.
            if (playerActivity.isLive) {
                // Either missing playerView reference ends in throw null. The return after
                // prefetching skips nothing, because this is the last block.
                final PlayerView playerView = playerActivity.playerView;
                if (playerView != null) {
                    playerView.setUseController(false);
                    final PlayerView playerView2 = playerActivity.playerView;
                    if (playerView2 != null) {
                        playerView2.hideController();
                        playerActivity.showOverlay();
                        playerActivity.prefetchAdjacentEpg();
                        return;
                    }
                    p3.h.k("playerView");
                    throw null;
                }
                else {
                    p3.h.k("playerView");
                    throw null;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Player error: retry with backoff where it makes sense, otherwise show a message.
    @Override
    public void C(final T.S_2 ex) {
        p3.h.e(ex, "error");
        final PlayerActivity activity = this.activity;
        // Any pending retry is cancelled first, so an attempt scheduled by an earlier error cannot
        // run alongside the one chosen below.
        activity.cancelRetry();
        activity.playbackError = new PlaybackErrorInfo(ex);
        final PlaybackSession session = (PlaybackSession) SessionTracker.activeSession.get();
        if (session != null) {
            synchronized (session) {
                session.state = "error_media3";
                session.lastError = ex.a();
                session.updatedAtMs = System.currentTimeMillis();
            }
        }
        // VOD only. A position under 10 s is not saved. Failing at 8,000 ms leaves both fields
        // unchanged, while failing at 125,000 ms stores 125,000 so a retry can resume there. A
        // negative position counts as 0.
        if (!activity.isLive) {
            final long currentPosition = player.getCurrentPosition();
            long coerceAtLeast;
            if (currentPosition < 0L) {
                coerceAtLeast = 0L;
            }
            else {
                coerceAtLeast = currentPosition;
            }
            if (coerceAtLeast >= 10000L) {
                activity.lastKnownPosition = coerceAtLeast;
                activity.resumePositionMs = coerceAtLeast;
            }
        }
        View view = activity.loadingView;
        if (view != null) {
            // The loading view stays visible and the error text stays hidden while a decision is
            // made. Only the give-up branch calls showError.
            view.setVisibility(View.VISIBLE);
            View errorView = activity.errorText;
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
                final HashSet<Throwable> set = new HashSet<Throwable>();
                Throwable cause = ex;
                HttpDataSource.InvalidResponseCodeException error;
                // Walk the cause chain, guarding against cycles, looking for an HTTP response error.
                while (true) {
                    if (cause == null || !set.add(cause)) {
                        error = null;
                        break;
                    }
                    if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                        error = (HttpDataSource.InvalidResponseCodeException) cause;
                        break;
                    }
                    cause = cause.getCause();
                }
                final int mediaKey = this.mediaKey;
                if (error != null) {
                    // A missing counter entry reads as 0 attempts.
                    final Integer attempts = (Integer) activity.retryCounts.get(mediaKey);
                    final int intValue = attempts != null ? attempts : 0;
                    final Iterator iterator = error.headerFields.entrySet().iterator();
                    Map.Entry entry = null;
                    // Header names are compared ignoring case. A null key is treated as "", so it
                    // never matches.
                    while (iterator.hasNext()) {
                        final Map.Entry candidate = (Map.Entry) iterator.next();
                        String key = (String) candidate.getKey();
                        if (key == null) {
                            key = "";
                        }
                        if (key.equalsIgnoreCase("Retry-After")) {
                            entry = candidate;
                            break;
                        }
                    }
                    List obj;
                    if (entry != null) {
                        obj = (List) entry.getValue();
                    }
                    else {
                        obj = null;
                    }
                    // Without a Retry-After header, longOrNull ends up null and the table delay is
                    // used.
                    final String s = obj != null ? (String) c3.k_2.J(obj) : null;
                    Long longOrNull;
                    if (s != null) {
                        final String trim = v3.f_2.b0(s).toString();
                        longOrNull = v3.m_2.C(trim);
                    }
                    else {
                        longOrNull = null;
                    }
                    final int statusCode = error.responseCode;
                    RetryDecision retryDecision;
                    // A 416 builds the only decision that depends on this being the first attempt
                    // (intValue 0), with a 350 ms delay.
                    if (statusCode == 416) {
                        retryDecision = new RetryDecision(intValue == 0, 350L, true);
                    }
                    else if (statusCode != 408 && statusCode != 425 && statusCode != 429 && (500 > statusCode || statusCode >= 600)) {
                        retryDecision = new RetryDecision(6, 0L, false);
                    }
                    else {
                        // The retry budget is 3 attempts for live and 5 for VOD. A VOD stream
                        // whose counter already holds 5 gives up.
                        final int n4 = activity.isLive ? 3 : 5;
                        if (intValue >= n4) {
                            retryDecision = new RetryDecision(6, 0L, false);
                        }
                        else {
                            Long n5;
                            if (longOrNull != null) {
                                // A numeric Retry-After value, converted from seconds to
                                // milliseconds and passed with the bounds 1,000 and 30,000, takes
                                // precedence over the table.
                                n5 = U.e_2.f(longOrNull * 1000L, 1000L, 30000L);
                            }
                            else {
                                n5 = null;
                            }
                            // The table has eight entries, indexes 0 to 7, which matches the
                            // bounds passed with the attempt count to U.e_2.e.
                            final long[] array = { 1000L, 2000L, 4000L, 7000L, 10000L, 15000L, 20000L, 30000L };
                            final long delayMs = (n5 != null) ? n5.longValue() : array[U.e_2.e(intValue, 0, 7)];
                            retryDecision = new RetryDecision(4, delayMs, true);
                        }
                    }
                    final RetryDecision retryDecision2 = retryDecision;
                    if (retryDecision2.retry) {
                        // On the HTTP path the counter grows only when a retry is scheduled. A
                        // give-up leaves it unchanged.
                        activity.retryCounts.put(mediaKey, intValue + 1);
                        // When the decision asks for a reset, both the saved resume position and
                        // lastKnownPosition are cleared, so the retry does not seek back into the
                        // failing range.
                        if (retryDecision2.resetPosition) {
                            activity.resumePositionMs = null;
                            activity.lastKnownPosition = 0L;
                        }
                        SessionTracker.withActiveSession(new SyncListener(4, error));
                        // PlayerIndexAction mode 0 runs for the same mediaKey after the chosen
                        // delay.
                        PlayerActivity.scheduleDelayed(activity, retryDecision2.delayMs, new PlayerIndexAction(activity, mediaKey, 0));
                        return;
                    }
                    // When no retry is left and a later attempt has another URL, DelayedAction moves
                    // on to it after 500 ms instead of an error message.
                    final Integer nextAttempt = activity.findNextAttemptWithOtherUrl(mediaKey);
                    if (nextAttempt != null) {
                        PlayerActivity.scheduleDelayed(activity, 500L, new DelayedAction(activity, 2, nextAttempt));
                        return;
                    }
                    String text;
                    // The message depends on the status: 401/403 authorization, 404/410 address
                    // gone, 408 timeout, 416 resume refused, 429 connection limit, 5xx server
                    // unavailable, and anything else a broken transmission.
                    if (statusCode != 401 && statusCode != 403) {
                        if (statusCode == 404 || statusCode == 410) {
                            text = "O endereço do stream deixou de estar disponível.";
                        }
                        else {
                            text = ((statusCode != 408) ? ((statusCode != 416) ? ((statusCode != 429) ? ((500 <= statusCode && statusCode < 600) ? "O servidor da lista ficou temporariamente indisponível." : "O servidor interrompeu a transmissão.") : "O servidor limitou temporariamente as conexões.") : "O servidor recusou a retomada deste vídeo.") : "O servidor demorou demais para responder.");
                        }
                    }
                    else {
                        text = "O servidor recusou temporariamente a autorização deste stream.";
                    }
                    // A 503 after the budget is spent shows the 5xx text, then " HTTP 503.", then
                    // a suggestion to come back and try again shortly.
                    activity.showError(text + " HTTP " + statusCode + ". Volte e tente novamente em alguns instantes.");
                    return;
                }
                // Failures without an HTTP response retry twice with a linear delay. A count of 0
                // waits 700 ms, 1 waits 1,400 ms, and 2 or more gives up.
                final Integer attempts2 = (Integer) activity.retryCounts.get(mediaKey);
                final int intValue2 = attempts2 != null ? attempts2 : 0;
                RetryDecision retryDecision2;
                if (intValue2 >= 2) {
                    retryDecision2 = new RetryDecision(6, 0L, false);
                }
                else {
                    retryDecision2 = new RetryDecision(4, (intValue2 + 1L) * 700L, true);
                }
                // Unlike the HTTP path, the counter is incremented here even when giving up.
                activity.retryCounts.put(mediaKey, intValue2 + 1);
                if (retryDecision2.retry) {
                    PlayerActivity.scheduleDelayed(activity, retryDecision2.delayMs, new PlayerIndexAction(activity, mediaKey, 1));
                    return;
                }
                // A give-up on this path does not show an error itself. It hands over to
                // PlayerIndexAction mode 2 after 350 ms.
                PlayerActivity.scheduleDelayed(activity, 350L, new PlayerIndexAction(activity, mediaKey, 2));
                return;
            }
            else {
                p3.h.k("errorText");
                throw null;
            }
        }
        else {
            p3.h.k("loading");
            throw null;
        }
    }

    @Override
    public void D(final boolean value) {
    }

    @Override
    public void F(final T.N_2 value) {
    }

    @Override
    public void H(final int value, final boolean flag) {
    }

    @Override
    public void I(final int value, final boolean flag) {
    }

    @Override
    public void J(final r2.a0_2 value) {
    }

    @Override
    public void K(final float value) {
    }

    @Override
    public void L(final i0_2 value, final int reason) {
    }

    @Override
    public void M(final T.L_2 value) {
    }

    @Override
    public void N(final int value) {
    }

    @Override
    public void P(final T.V_2 value) {
    }

    @Override
    public void Q(final boolean value) {
    }

    @Override
    public void a(final u0_2 value) {
    }

    @Override
    public void b(final int value) {
    }

    @Override
    public void c(final int value) {
    }

    @Override
    public void d(final int reason, final T.Y_2 from, final T.Y_2 to) {
    }

    // Playback state changes: 2 buffering, 3 ready, 4 ended.
    @Override
    public void f(final int playbackState) {
        final PlayerActivity playerActivity = this.activity;
        if (playbackState == 3) {
            // Reaching the ready state cancels any retry still pending from an earlier error.
            playerActivity.cancelRetry();
            View view = playerActivity.loadingView;
            if (view == null) {
                p3.h.k("loading");
                throw null;
            }
            view.setVisibility(View.GONE);
            View errorView = playerActivity.errorText;
            if (errorView == null) {
                p3.h.k("errorText");
                throw null;
            }
            errorView.setVisibility(View.GONE);
            // This runs on every ready transition, including those after buffering, not only the
            // first one.
            playerActivity.applyResumePosition();
            if (!playerActivity.isLive) {
                // The stored "playback_speed" (default 1.0) is passed with the bounds 0.5 and 2.0
                // before it is applied. Live streams keep the player's speed.
                final float clamp = U.e_2.d(playerActivity.getPlaybackConfig().prefs.getFloat("playback_speed", 1.0f), 0.5f, 2.0f);
                player.setPlaybackSpeed(clamp);
            }
            if (playerActivity.isLive) {
                final PlayerView playerView = playerActivity.playerView;
                if (playerView != null) {
                    playerView.hideController();
                }
                else {
                    p3.h.k("playerView");
                    throw null;
                }
            }
            final PlaybackSession session = (PlaybackSession) SessionTracker.activeSession.get();
            if (session != null) {
                synchronized (session) {
                    session.state = "ready_media3";
                    final long duration = player.getDuration();
                    long coerceAtLeast;
                    // A negative player duration is stored as 0 in the session.
                    if (duration < 0L) {
                        coerceAtLeast = 0L;
                    } else {
                        coerceAtLeast = duration;
                    }
                    session.durationMs = coerceAtLeast;
                    session.updatedAtMs = System.currentTimeMillis();
                }
            }
        }
        else if (playbackState == 2) {
            // Buffering shows the loading view and applies SessionUpdate mode 15 to the active
            // session. A missing view ends in throw null.
            final View loading = playerActivity.loadingView;
            if (loading != null) {
                loading.setVisibility(View.VISIBLE);
                SessionTracker.withActiveSession(new SessionUpdate(15));
            }
            else {
                p3.h.k("loading");
                throw null;
            }
        }
        else if (playbackState == 4 && !playerActivity.isLive) {
            playerActivity.sessionFinished = true;
            PlayerActivity.markSeriesEpisodeCompleted(playerActivity);
            if (playerActivity.nextDismissed || !playerActivity.advanceToNextEpisode()) {
                playerActivity.finish();
            }
        }
    }

    @Override
    public void g(final boolean value) {
    }

    @Override
    public void h(final int value) {
    }

    @Override
    public void i(final T.L_2 value) {
    }

    @Override
    public void j(final T.c_2 value) {
    }

    @Override
    public void k(final V.c_2 value) {
    }

    @Override
    public void l(final o0_2 value) {
    }

    @Override
    public void m(final T.W_2 value) {
    }

    @Override
    public void n(final T.S_2 value) {
    }

    @Override
    public void r(final q0_2 value) {
    }

    @Override
    public void s(final boolean value) {
    }

    @Override
    public void t(final T.T_2 value) {
    }

    @Override
    public void u(final T.I_2 value, final int reason) {
    }

    @Override
    public void v(final int width, final int height) {
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
