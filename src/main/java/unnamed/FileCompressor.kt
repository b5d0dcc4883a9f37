package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Re-encodes image files: PNG and WEBP files keep their format, anything else becomes JPEG.
 */
object FileCompressor {
    /**
     * Where a compressed image goes: over the image file itself.
     */
    fun targetFile(imageFile: File): File = imageFile

    fun compress(imageFile: File, destination: File, quality: Int): File {
        val bitmap: Bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
            ?: throw IOException("Cannot decode image: ${imageFile.path}")
        val format = when (imageFile.extension.lowercase()) {
            "png" -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        destination.parentFile?.mkdirs()
        FileOutputStream(destination).use { bitmap.compress(format, quality, it) }
        return destination
    }
}
