package unnamed

/** A share target picked in the share sheet (0 QQ, 1 Qzone, 2 copy code, 3 WeChat, 4 timeline, 5 lesson). */
class ShareEvent(val type: Int) {
    val platform: Int get() = type
}
