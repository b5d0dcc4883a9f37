package unnamed

/** Parts of the file names the dubbing recorder writes. */
object FileComponents {
    /** The recorder writes mp3, the format the speed-up command reads and writes. */
    @JvmStatic
    fun getFileExtension(): String = "mp3"
}
