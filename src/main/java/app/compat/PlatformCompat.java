/*
 * Static one-call wrappers for newer Android APIs: a JobScheduler scoped to a fixed namespace, a
 * named SurfaceSyncGroup, an AudioTrack.Builder context, and a SurfaceView lifecycle tied to
 * window attachment.
 */
package app.compat;

import android.view.SurfaceView;

public abstract class PlatformCompat {

    public static android.app.job.JobScheduler namespacedScheduler(android.app.job.JobScheduler scheduler) {
        // Jobs scheduled through the returned scheduler live in this namespace, apart from jobs
        // scheduled elsewhere.
        return scheduler.forNamespace("androidx.work.systemjobscheduler");
    }

    public static android.window.SurfaceSyncGroup createSurfaceSyncGroup() {
        return new android.window.SurfaceSyncGroup("exo-sync-b-334901521");
    }

    public static void setBuilderContext(android.media.AudioTrack.Builder builder, android.content.Context context) {
        builder.setContext(context);
    }

    public static void setSurfaceLifecycleMode(android.view.SurfaceView v) {
        v.setSurfaceLifecycle(SurfaceView.SURFACE_LIFECYCLE_FOLLOWS_ATTACHMENT);
    }
}
