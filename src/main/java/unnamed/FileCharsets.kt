package unnamed

import java.io.File
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

/** Guesses the charset of a text file from its byte-order mark, else by whether its bytes are valid UTF-8. */
object FileCharsets {
    /** [gbkFallback]: name GBK for bytes that aren't UTF-8 (else the platform default). */
    @JvmStatic
    fun detect(path: String, gbkFallback: Boolean): Charset {
        val bytes = try { File(path).readBytes() } catch (e: Exception) { return Charsets.UTF_8 }
        if (bytes.size >= 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xFE.toByte()) return Charsets.UTF_16LE
        if (bytes.size >= 2 && bytes[0] == 0xFE.toByte() && bytes[1] == 0xFF.toByte()) return Charsets.UTF_16BE
        return try {
            Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes))
            Charsets.UTF_8
        } catch (e: CharacterCodingException) {
            if (gbkFallback) Charset.forName("GBK") else Charset.defaultCharset()
        }
    }
}
