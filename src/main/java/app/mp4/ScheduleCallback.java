/*
 * Callback interface whose single method takes a long time and a W.u_2 payload.
 */
package app.mp4;

public interface ScheduleCallback {
    void onScheduled(long timeUs, W.u_2 payload);
}
