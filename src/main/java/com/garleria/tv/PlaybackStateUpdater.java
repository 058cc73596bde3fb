/*
 * Captures a playback position and duration at construction, then writes them into a
 * PlaybackSession when c is called. The playing/paused state is not captured; it comes from
 * activity.exoPlayer at the moment of the call.
 */
package com.garleria.tv;

import androidx.media3.exoplayer.ExoPlayer;

import playback.session.PlaybackSession;

/**
 * Fills a PlaybackSession with the position and duration captured at construction, plus the
 * player's state at call time.
 */
public final class PlaybackStateUpdater implements o3.l_2 {
    public final long positionMs;

    public final long durationMs;

    public final PlayerActivity activity;

    public PlaybackStateUpdater(long positionMs, long durationMs, PlayerActivity playerActivity) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.activity = playerActivity;
    }

    @Override
    public final Object c(Object p0) {
        // The argument must be a PlaybackSession, or the cast throws.
        PlaybackSession receiver = (PlaybackSession) p0;
        receiver.positionMs = this.positionMs;
        receiver.durationMs = this.durationMs;
        ExoPlayer exoPlayer = this.activity.exoPlayer;
        // A null player is reported as "paused", the same as a stopped one.
        receiver.state = (exoPlayer != null ? exoPlayer.isPlaying() : false) ? "playing" : "paused";
        return b3.l_2.a;
    }
}
