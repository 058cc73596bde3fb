package app.playback

/** Running playback counters: the last player event seen and how many times playback buffered. */
class PlaybackMetrics {
    @JvmField var lastEvent: String = ""
    @JvmField var bufferingCount: Int = 0
}
