package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import java.io.File

/** Image files for upload, the app's file-provider authority, and a label helper. */
object BitmapFileHelper {
    /** Saves bitmap as a JPEG in the cache dir and returns the file. */
    @JvmStatic
    fun saveBitmapToFile(bitmap: Bitmap, context: Context): File {
        val file = File(context.cacheDir, "image_${System.currentTimeMillis()}.jpg")
        BitmapCompressor.saveAsJpeg(bitmap, file)
        return file
    }

    @JvmStatic
    fun saveToCache(bitmap: Bitmap, context: Context): File = saveBitmapToFile(bitmap, context)

    @JvmStatic
    fun getAuthority(context: Context): String = context.fileProviderAuthority

    /** Hides a label that was given no text. */
    @JvmStatic
    fun hideIfEmpty(label: TextView) {
        label.visibility = if (label.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
