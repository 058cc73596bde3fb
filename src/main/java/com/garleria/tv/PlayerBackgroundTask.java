/*
 * Runnable that, for kind 0, records a playback start in the catalog history. It uses the
 * activity's metadata, the item JSON and a position captured when the task was built. The call is
 * wrapped so that any Throwable is logged instead of escaping run.
 */
package com.garleria.tv;

import android.util.Log;

import org.json.JSONObject;

/**
 * kind 0 writes a history start entry; other kinds do nothing.
 */
public final class PlayerBackgroundTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final long positionMs;

    public PlayerBackgroundTask(Object target, Object payload, long positionMs, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.positionMs = positionMs;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                PlayerActivity activity = (PlayerActivity) target;
                JSONObject item = (JSONObject) payload;
                // positionMs was fixed when the task was constructed, so later changes in the
                // player do not affect the recorded position.
                long snapshotPosition = positionMs;
                try {
                    String poster = activity.metadata.optString("poster", "");
                    // The title falls back from the metadata's title to its name and then to the
                    // current id, so a missing title still records a label.
                    activity.getCatalogRepository().recordStart(
                            activity.getStreamKind(),
                            activity.getCurrentId(),
                            activity.metadata.optString("title", activity.metadata.optString("name", activity.getCurrentId())),
                            v3.f_2.R(poster) ? null : poster,
                            item.toString(),
                            0L,
                            snapshotPosition,
                            false
                    );
                } catch (Throwable error) {
                    Log.w("NUVIX_PLAYBACK", "Falha ao registrar início no histórico", error);
                }
                return;
        }
    }
}
