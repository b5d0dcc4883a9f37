/*
 * Hashes UTF-8 text with MD5 and returns it as hex. sign, digest and hashName all pass through to
 * encrypt, so each gives the same hex for the same text and case.
 */
package unnamed

import java.security.MessageDigest

/** MD5 signatures of request data, as hex (lowercase unless upperCase is set). */
object CryptoUtil {
    @JvmStatic
    @JvmOverloads
    fun encrypt(text: String, upperCase: Boolean = false): String {
        // The MD5 digest is always 16 bytes, whatever the length of the text.
        val hex = HexUtils.encodeHex(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))
        return if (upperCase) hex.uppercase() else hex
    }

    @JvmStatic
    @JvmOverloads
    fun sign(text: String, upperCase: Boolean = false): String = encrypt(text, upperCase)

    @JvmStatic
    fun digest(text: String): String = encrypt(text)

    @JvmStatic
    fun hashName(text: String, upperCase: Boolean): String = encrypt(text, upperCase)
}
