package app.tasks;

import android.app.Activity;

import app.catalog.PlaylistProfileScope;
import app.epg.Channel;

import com.garleria.tv.bridge.PlayPlayNativeBridge;
import com.garleria.tv.database.PlayPlayDatabase;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Background job of a long press on a live channel, picked by kind: 10 from the main screen's fullscreen
 * preview, 11 from the player. It toggles the channel's favourite (library row of the active playlist
 * profile) and posts the toast (SwitchRunnable op 22 on the main screen, 28 on the player) with the
 * result: true added, false removed, or the failure. Kind 9 is a library thread of a dead copy
 * (ContextLoaderFactory) and does nothing.
 */
public final class FavoriteToggleTask implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public FavoriteToggleTask(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 10 && kind != 11) {
            return;
        }
        Activity activity = (Activity) target;
        Channel channel = (Channel) first;
        JSONObject item = (JSONObject) second;
        Serializable result;
        try {
            PlayPlayDatabase database = PlayPlayDatabase.FACTORY.getDatabase(activity);
            String type = PlaylistProfileScope.scopedTypeFor(activity, "live");
            result = PlayPlayNativeBridge.toggleFavorite(database, type, channel.id, item);
        } catch (Throwable e) {
            result = (Serializable) a.a_2.e(e);
        }
        activity.runOnUiThread(kind == 10 ? new SwitchRunnable(result, 22, activity) : new SwitchRunnable(result, 28, activity));
    }
}
