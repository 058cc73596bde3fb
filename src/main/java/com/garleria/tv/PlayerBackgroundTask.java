package com.garleria.tv;

import android.util.Log;

import org.json.JSONObject;

/**
 * kind 0 writes a history start entry. Any other kind forwards a rendered-output event to
 * analytics and listeners.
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
                // positionMs was captured when the task was built. The history therefore gets that
                // position, not the position at run time.
                long snapshotPosition = positionMs;
                try {
                    String poster = activity.metadata.optString("poster", "");
                    // The title falls back to "name", then to the current id. The duration is
                    // always written as 0.
                    activity.getDataSource().recordStart(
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
                    // A failed history write is only logged. It never propagates out of run.
                    Log.w("NUVIX_PLAYBACK", "Falha ao registrar início no histórico", error);
                }
                return;
            default:
                N1.b_2 owner = (N1.b_2) target;
                a0.E_2 player = ((a0.B_2) owner.j).i;
                Object output = payload;
                // In this branch the long field carries the value passed on as newDuration.
                long newDuration = positionMs;
                // Analytics receive the event for every output, including outputs that are no
                // longer current.
                b0.d analytics = player.A;
                b0.a_2 eventTime = analytics.V();
                analytics.W(eventTime, 26, new B0.a_2(eventTime, output, newDuration));
                // Listeners are only told when the rendered output is the current one.
                if (player.Z == output) {
                    F.h callback = new F.h(19);
                    player.u.e(26, callback);
                }
                return;
        }
    }
}
