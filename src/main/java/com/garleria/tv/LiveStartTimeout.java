package com.garleria.tv;

import android.util.Log;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import playback.session.PlaybackSession;
import playback.session.SessionTracker;

public final class LiveStartTimeout implements Runnable {
    public final PlayerActivity activity;
    public final int attemptIndex;
    public final long timeoutMs;

    public LiveStartTimeout(PlayerActivity activity, int attemptIndex, long timeoutMs) {
        this.activity = activity;
        this.attemptIndex = attemptIndex;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        // Cleared first, so the activity no longer refers to this task even when the checks below
        // return early.
        activity.retryTimeout = null;
        // A task from an earlier attempt, or one that fires after the activity is closing, does
        // nothing.
        if (activity.isFinishing() || activity.isDestroyed()
                || attemptIndex != activity.playlistIndex) return;
        ExoPlayer player = activity.exoPlayer;
        // Playback state 3 means the player is ready.
        if (player != null && player.getPlaybackState() == Player.STATE_READY) return;
        // Reason, code and time are set together under the session's monitor, so code that locks
        // the session sees all three or none.
        PlaybackSession diag = SessionTracker.activeSession.get();
        if (diag != null) {
            synchronized (diag) {
                diag.state = "live_start_timeout";
                diag.lastError = "LIVE_START_TIMEOUT";
                diag.updatedAtMs = System.currentTimeMillis();
            }
        }
        // The attempt number is 1-based: attemptIndex 0 with three playlist entries logs
        // "tentativa 1/3".
        int attempt = attemptIndex + 1;
        int total = activity.playlist.size();
        Log.w("NUVIX_PLAYBACK", "Canal sem estado READY após " + timeoutMs
                + "ms; tentativa " + attempt + "/" + total);
        // A non-null index restarts playback there. Null ends the attempts: the player is released
        // and an error is shown.
        Integer next = activity.findNextAttemptWithOtherUrl(attemptIndex);
        if (next != null) {
            activity.startPlayback(next);
        } else {
            activity.releasePlayer();
            activity.showError("Este canal não respondeu a tempo. Volte e tente outro canal ou tente novamente em alguns instantes.");
        }
    }
}
