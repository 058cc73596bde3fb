/*
 * Routes an activity result to the behaviour picked by the integer type given at construction.
 * Only type 17 acts: it treats the result as a content Uri, asks for persistable read access,
 * stores it as the player activity's subtitle Uri, then passes a status message to
 * handlePlaybackFailure. Every other type ignores the result.
 */
package app.player;









import app.database.ServiceFactory;



import app.media.MediaHelper;

import app.mp4.Atom;
import app.mp4.ScheduleCallback;

import app.player.ui.TrackSelectionHelper;









import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import androidx.activity.result.ActivityResultCallback;

import com.garleria.tv.PlayerActivity;

import java.io.IOException;

/**
 * Shared implementation of several small callbacks; {@code type} selects which behaviour runs.
 */
public final class PlayerDispatcher implements ActivityResultCallback {
    public final int type;
    /**
     * Cast according to type; for type 17 it must be a PlayerActivity or the cast throws.
     */
    public final Object target;

    public PlayerDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }





    @Override
    public void onActivityResult(Object obj) {
        switch (this.type) {
            case 17:
                Uri uri = (Uri) obj;
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                // A null result leaves the activity untouched.
                if (uri != null) {
                    try {
                        // Flag 1 is the read-permission grant; if taking it throws, the error is
                        // only reported and the Uri is still stored.
                        playerActivity.getContentResolver().takePersistableUriPermission(uri, 1);
                    } catch (Throwable th) {
                        MediaHelper.wrapError(th);
                    }
                    playerActivity.subtitleUri = uri;
                    playerActivity.handlePlaybackFailure("Legenda externa adicionada");
                    return;
                }
                return;
            default:
                return;
        }
    }

}
