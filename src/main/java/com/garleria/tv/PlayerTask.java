package com.garleria.tv;

import android.util.Log;

import org.json.JSONObject;

import app.catalog.CatalogRepository;
import app.epg.Channel;
import app.tasks.FavoriteToggleTask;

/**
 * Kind 0 acts on a live long-press for the current channel. Kind 1 saves progress, kind 2 records
 * the item as finished, and any other kind clears nextLoading. Checked exceptions from the JSON
 * calls are rethrown unchecked.
 * Kind 9 (second constructor) is the next-episode countdown.
 */
public final class PlayerTask implements Runnable {
    public final int kind;
    public final PlayerActivity activity;

    /** Kind 9 only: the seconds left before the next episode starts. */
    public final p3.l_2 secondsLeft;

    public PlayerTask(PlayerActivity playerActivity, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
        this.secondsLeft = null;
    }

    /** Kind 9, the next-episode countdown: shows the seconds left once a second, then starts the episode. */
    public PlayerTask(PlayerActivity playerActivity, int kind, p3.l_2 secondsLeft) {
        this.kind = kind;
        this.activity = playerActivity;
        this.secondsLeft = secondsLeft;
    }

    @Override
    public final void run() {
        try {
            int kind = this.kind;
            PlayerActivity playerActivity = this.activity;
            switch (kind) {
                case 0:
                    // keyLongPressHandled is set first so one long press acts only once, even if
                    // this runs again.
                    if (playerActivity.isLive && playerActivity.keyLongPressActive && !playerActivity.keyLongPressHandled) {
                        playerActivity.keyLongPressHandled = true;
                        Channel channel = (Channel) c3.k_2.K(playerActivity.currentChannelIndex, playerActivity.channels);
                        if (channel != null) {
                            JSONObject json = new JSONObject();
                            // Both id keys and both name keys carry the same value.
                            json.put("stream_id", channel.id);
                            json.put("id", channel.id);
                            json.put("name", channel.name);
                            json.put("title", channel.name);
                            json.put("stream_icon", channel.icon);
                            json.put("category_id", channel.categoryId);
                            json.put("epg_channel_id", channel.epgChannelId);
                            // The work runs on ioExecutor rather than the calling thread.
                            playerActivity.ioExecutor.execute(new FavoriteToggleTask(playerActivity, channel, json, 11));
                            return;
                        }
                        return;
                    }
                    return;
                case 1: {
                    // Nothing is saved for live streams, or once the activity is finishing or
                    // destroyed.
                    if (playerActivity.isFinishing() || playerActivity.isDestroyed() || playerActivity.isLive) {
                        return;
                    }
                    playerActivity.saveLastKnownPosition(true);
                    return;
                }
                case 2: {
                    Object obj;
                    try {
                        CatalogRepository repository = playerActivity.getCatalogRepository();
                        String streamKind = playerActivity.getStreamKind();
                        String currentId = playerActivity.getCurrentId();
                        JSONObject metadata = playerActivity.metadata;
                        String title = metadata.optString("title", metadata.optString("name", playerActivity.getCurrentId()));
                        String optString = playerActivity.metadata.optString("poster", "");
                        String str;
                        if (!v3.f_2.R(optString)) {
                            str = optString;
                        } else {
                            str = null;
                        }
                        String metadataJson = playerActivity.metadata.toString();
                        // Duration is passed as both position and duration, and the last flag is
                        // true. Unlike the false passed by ProgressSaveTask, this saves the item
                        // as played to its full length.
                        repository.saveWatchProgress(streamKind, currentId, title, str, metadataJson, playerActivity.getDuration(), playerActivity.getDuration(), true);
                        obj = Boolean.TRUE;
                    } catch (Throwable th) {
                        obj = a.a_2.e(th);
                    }
                    Throwable recordedError = b3.h.a(obj);
                    // A failure is only logged.
                    if (recordedError != null) {
                        Log.w("PRIVANIA_PLAYBACK", "Falha ao concluir progresso local", recordedError);
                        return;
                    }
                    return;
                }
                case 9:
                    // The countdown stops when the panel was dismissed or hidden, or the next
                    // episode is already loading.
                    if (playerActivity.isFinishing() || playerActivity.isDestroyed() || playerActivity.nextDismissed
                            || playerActivity.nextLoading || playerActivity.nextEpisodePanel.getVisibility() != 0) {
                        return;
                    }
                    if (secondsLeft.i <= 0) {
                        // The episode is over but for its last second: it counts as watched.
                        playerActivity.sessionFinished = true;
                        PlayerActivity.markSeriesEpisodeCompleted(playerActivity);
                        playerActivity.advanceToNextEpisode();
                        return;
                    }
                    playerActivity.nextEpisodeText.setText("Pr\u00f3ximo epis\u00f3dio em " + secondsLeft.i + " s");
                    secondsLeft.i--;
                    playerActivity.mainHandler.postDelayed(this, 1000L);
                    return;
                default:
                    // Any other kind only clears nextLoading.
                    playerActivity.nextLoading = false;
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws. The throw statement only lets the method end without a
            // return.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the Throwable passes through unchanged.
        throw (T) thrown;
    }
}
