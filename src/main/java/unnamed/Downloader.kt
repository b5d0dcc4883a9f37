package unnamed

/** Downloads of files the user keeps. */
object Downloader {
    /** The outcome of one download. */
    interface DownloadListener {
        fun success()
        fun onFailure()
    }
}
