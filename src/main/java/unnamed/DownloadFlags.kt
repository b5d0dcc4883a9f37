package unnamed

/** Choices the user made about downloads during this run of the app. */
object DownloadFlags {
    /** Set once the user agreed to download over mobile data. */
    @JvmStatic
    var mobileDataAllowed = false
}
