/*
 * Saves local watch progress for the current item as an in-progress entry, using a JSON snapshot
 * and a position and duration captured at construction. run gathers the repository, stream kind,
 * id, title and poster from the activity and passes the snapshot as a string to saveWatchProgress.
 * Any throwable is caught, so failures end in a warning log instead of escaping run.
 */
package com.garleria.tv;

import android.util.Log;

import org.json.JSONObject;

import app.catalog.CatalogRepository;

public final class ProgressSaveTask implements Runnable {
    public final PlayerActivity activity;

    public final JSONObject snapshot;

    public final long position;

    public final long duration;

    public ProgressSaveTask(PlayerActivity playerActivity, JSONObject snapshot, long position, long duration) {
        this.activity = playerActivity;
        this.snapshot = snapshot;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void run() {
        PlayerActivity activity = this.activity;
        JSONObject snapshot = this.snapshot;
        long position = this.position;
        long duration = this.duration;
        Object obj;
        try {
            CatalogRepository repository = activity.getCatalogRepository();
            String streamKind = activity.getStreamKind();
            String currentId = activity.getCurrentId();
            JSONObject metadata = activity.metadata;
            // The title falls back from "title" to "name" to the current id; metadata holding only
            // name "X" gives "X".
            String title = metadata.optString("title", metadata.optString("name", activity.getCurrentId()));
            // A missing poster key gives "", which is checked before the call decides between null
            // and the poster.
            String poster = activity.metadata.optString("poster", "");
            // The final false separates this in-progress save from the completion save in
            // PlayerTask (kind 2), which passes true.
            repository.saveWatchProgress(streamKind, currentId, title, v3.f_2.R(poster) ? null : poster, snapshot.toString(), position, duration, false);
            obj = Boolean.TRUE;
        } catch (Throwable th) {
            obj = a.a_2.e(th);
        }
        // Only the caught-failure path should yield an error here; a successful save leaves obj as
        // Boolean.TRUE.
        Throwable recordedError = b3.h.a(obj);
        if (recordedError != null) {
            Log.w("PRIVANIA_PLAYBACK", "Falha ao salvar progresso local", recordedError);
        }
    }
}
