package results;

import androidx.activity.result.ActivityResultCallback;

import app.player.PlayerDispatcher;

/** An activity result callback chosen by type, as PlayerDispatcher (17: the external subtitle picker). */
@SuppressWarnings("rawtypes")
public final class ResultCallback implements ActivityResultCallback {
    public final PlayerDispatcher dispatcher;

    public ResultCallback(int type, Object target) {
        this.dispatcher = new PlayerDispatcher(type, target);
    }

    @Override
    public void onActivityResult(Object result) {
        dispatcher.onActivityResult(result);
    }
}
