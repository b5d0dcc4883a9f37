package unnamed

/** Process-wide playback state flags, and the address word audio is fetched from. */
object PlaybackFlags {
    @JvmField var playing = false
    @JvmField var hidePlayer = false
    @JvmField var isPrepared = false
    @JvmField var closedByUser = false

    /** The deep-link scheme SchemeActivity answers, and the query key naming the page to open. */
    const val SCHEME = "app"
    const val PARAM_KEY = "route"

    @JvmStatic
    val WORD_AUDIO_PREFIX: String
        get() = ApiServiceProvider.getFlippedBaseUrl() + "fz/word/queryWordAudioUrl?word="
}
