package app.epg;

/** The two stream URLs of a live channel: HLS first, MPEG-TS as the fallback. */
public final class ResolvedStream {
    public final String hlsUrl;
    public final String tsUrl;

    public ResolvedStream(String hlsUrl, String tsUrl) {
        this.hlsUrl = hlsUrl;
        this.tsUrl = tsUrl;
    }
}
