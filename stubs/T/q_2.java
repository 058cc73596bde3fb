// Compile-only stand-in for the shrunk media3 Format in dead copies (app.mp4, app.metadata); live code uses androidx.media3.common.Format.
// Also the adapter for Format as the player's info dialog reads it: n sampleMimeType, k codecs, j bitrate, F channelCount.
package T;

public class q_2 {

    public String n;
    public String k;
    public int j;
    public int F;

    public static q_2 of(androidx.media3.common.Format format) {
        q_2 adapter = new q_2();
        adapter.n = format.sampleMimeType;
        adapter.k = format.codecs;
        adapter.j = format.bitrate;
        adapter.F = format.channelCount;
        return adapter;
    }
}
