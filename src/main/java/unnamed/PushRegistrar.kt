package unnamed

/** The push registration of this device: the id the push service gave it, and the key it is sent under. */
object PushRegistrar {
    const val deviceIdKey = "deviceId"

    @JvmField
    var deviceId: String = ""
}
