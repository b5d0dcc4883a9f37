package unnamed

/** Bytes as lowercase hex text. */
object HexUtils {
    @JvmStatic
    fun encodeHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
