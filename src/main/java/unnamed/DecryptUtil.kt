package unnamed

/** Decrypts the protected text fields of a video's data, in the same scheme as the response bodies (Decryptor). */
object DecryptUtil {
    @JvmStatic
    fun decrypt(text: String?): String? = if (text.isNullOrEmpty()) text else Decryptor.decrypt(text, ApiServiceProvider.appKey)
}
