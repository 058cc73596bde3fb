package com.garleria.tv;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Wraps APIs added in Android 8.0 (API 26). Call these only after checking the SDK level.
 */
public abstract class PipParams {

    public static PendingIntent getForegroundServicePendingIntent(
            final PlayerActivity context,
            final Intent intent,
            final int flags) {
        // The request code is always 0, so equal intents share one PendingIntent.
        return PendingIntent.getForegroundService(context, 0, intent, flags);
    }

    public static PictureInPictureParams.Builder newBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static void setColorMode(final Configuration config, final int mode) {
        config.colorMode = mode;
    }

    public static void prepare() { }
}
