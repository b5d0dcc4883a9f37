package unnamed

/** Why a share to another app failed. */
class ShareException(message: String?) : Exception(message)
