/*
 * Static one-call wrappers for newer platform APIs: creating a LoudnessCodecController for an
 * audio session with a listener, and setting a JobInfo.Builder trace tag.
 */
package app.compat;

import j0.i_2;

import v2.q_2;

public abstract class MediaCompat {

    public static android.media.LoudnessCodecController createLoudnessController(int audioSessionId,
            i_2 listener) {
        return android.media.LoudnessCodecController.create(
            audioSessionId,
            q_2.INSTANCE,
            listener
        );
    }

    public static void setTraceTag(android.app.job.JobInfo.Builder builder, String tag) {
        builder.setTraceTag(tag);
    }
}
