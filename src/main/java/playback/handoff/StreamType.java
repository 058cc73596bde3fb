package playback.handoff;

/**
 * Kind of stream a playback is for. MediaHelper.createPlayer scales the buffers by ordinal: LIVE
 * (0) by 0.82 and VOD (1) by 1.18 when the buffer mode is AUTO.
 */
public enum StreamType {
    LIVE,
    VOD
}
