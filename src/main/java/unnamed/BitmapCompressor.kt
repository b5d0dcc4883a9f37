package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/** Picked and photographed images turned into small JPEG files for upload. */
object BitmapCompressor {
    /** The image the intent's data URI points at, or null. */
    fun decodeFromIntent(context: Context, intent: Intent?): Bitmap? {
        val uri = intent?.data ?: return null
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }

    fun saveAsJpeg(bitmap: Bitmap, file: File) {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /**
     * A JPEG copy of source in the cache dir, scaled down by powers of two to fit maxWidth x maxHeight,
     * at the highest quality (from 90 down in steps of 10) that keeps it within maxBytes.
     */
    fun compressImage(context: Context, source: File, maxBytes: Long, maxWidth: Int, maxHeight: Int): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return source
        val out = ByteArrayOutputStream()
        var quality = 90
        do {
            out.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            quality -= 10
        } while (out.size() > maxBytes && quality > 0)
        bitmap.recycle()
        val target = File(context.cacheDir, "compressed_" + source.nameWithoutExtension + ".jpg")
        target.writeBytes(out.toByteArray())
        return target
    }

    /** The bitmap, halved in size until it fits maxBytes as a 90% JPEG. */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap, maxBytes: Int): Bitmap {
        var result = bitmap
        while (result.width > 1 && result.height > 1) {
            val out = ByteArrayOutputStream()
            result.compress(Bitmap.CompressFormat.JPEG, 90, out)
            if (out.size() <= maxBytes) break
            result = Bitmap.createScaledBitmap(result, result.width / 2, result.height / 2, true)
        }
        return result
    }
}
