package unnamed

/** App-wide settings of the dubbing and video players. */
object BaseConfig {
    /** File suffix of the audio tracks taken out of a video with "-acodec copy". */
    const val ConversionAudioSuffix = "aac"

    /** Counts the video preloads, giving each its own index. */
    @JvmField
    var preloadIndex = 0
}
