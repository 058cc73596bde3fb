package app.tasks;

import com.garleria.tv.PlayerActivity;

/**
 * A player step scheduled by the error listener, chosen by kind: 2 moves on to the attempt at
 * index (another URL after the retries of the current one ran out).
 */
public final class DelayedAction implements o3.a_2 {
    public final PlayerActivity activity;
    public final int kind;
    public final int index;

    public DelayedAction(PlayerActivity activity, int kind, int index) {
        this.activity = activity;
        this.kind = kind;
        this.index = index;
    }

    @Override
    public Object e() {
        if (kind == 2) {
            activity.startPlayback(index);
        }
        return b3.l_2.a;
    }
}
