package tasks;

import app.epg.Channel;
import app.epg.PlaylistClient;
import app.tasks.SwitchRunnable;

import com.garleria.tv.PlayerActivity;

/**
 * A SwitchRunnable under the name the player screen posts it by: the EPG prefetch of a neighbour
 * channel (op 26) and a delayed player action (op 29, run only while the screen is started).
 */
public final class DeferredTask implements Runnable {
    public final SwitchRunnable task;

    public DeferredTask(Object target, int opcode, Object argument) {
        this.task = new SwitchRunnable(target, opcode, argument);
    }

    public DeferredTask(PlayerActivity activity, PlaylistClient client, Channel channel) {
        this.task = new SwitchRunnable(activity, client, channel);
    }

    @Override
    public void run() {
        task.run();
    }
}
