package pip;

import android.app.PictureInPictureParams;

/** Picture-in-picture settings of API 31: the player enters PiP by itself when the user leaves it. */
public final class PipApi31 {
    private PipApi31() {}

    public static void configure(PictureInPictureParams.Builder builder) {
        builder.setAutoEnterEnabled(true);
    }
}
