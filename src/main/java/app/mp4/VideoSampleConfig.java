/*
 * Immutable bundle of per-track video values, with an H.265 profile-tier-level record alongside
 * plain numbers, all set once by the constructor with no validation.
 */
package app.mp4;

import androidx.media3.container.NalUnitUtil;

public final class VideoSampleConfig {
    public final int trackId;
    public final NalUnitUtil.H265ProfileTierLevel config;
    public final int width;
    public final int height;
    public final int depth;
    public final int rotation;
    public final int chromaFormat;
    public final int bitDepth;
    public final float aspectRatio;
    public final int bitrate;
    public final int profile;
    public final int level;
    public final int mode;

    /**
     * chromaFormat and bitDepth are parameters 7 and 8 but assigned last; since each field is set
     * once, the order has no effect.
     */
    public VideoSampleConfig(int trackId, NalUnitUtil.H265ProfileTierLevel config, int width, int height, int depth, int rotation, int chromaFormat, int bitDepth, float aspectRatio, int bitrate, int profile, int level, int mode) {
        this.trackId = trackId;
        this.config = config;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.rotation = rotation;
        this.aspectRatio = aspectRatio;
        this.bitrate = bitrate;
        this.profile = profile;
        this.level = level;
        this.mode = mode;
        this.chromaFormat = chromaFormat;
        this.bitDepth = bitDepth;
    }
}
