package unnamed

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts a response body sent with header encryType=1: Base64 text of AES/ECB/PKCS5Padding
 * ciphertext, keyed by the MD5 of the app key.
 */
object Decryptor {
    @JvmStatic
    fun decrypt(text: String?, appKey: String): String {
        val key = SecretKeySpec(MessageDigest.getInstance("MD5").digest(appKey.toByteArray(Charsets.UTF_8)), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return String(cipher.doFinal(Base64.decode(text ?: "", Base64.DEFAULT)), Charsets.UTF_8)
    }
}
