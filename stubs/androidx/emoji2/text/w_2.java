// Adapter for the shrunk static the player checks before it enters picture-in-picture: t is
// Activity.isInPictureInPictureMode().
package androidx.emoji2.text;

import android.app.Activity;

public final class w_2 {
    private w_2() {}

    public static boolean t(Activity activity) {
        return activity.isInPictureInPictureMode();
    }
}
