/*
 * Crops bitmaps and saves them as PNG images to the shared picture collection. Both crop functions
 * pass null through and otherwise return a new Bitmap from createBitmap. saveToGallery inserts a
 * MediaStore row first, then writes the image into it.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ScreenshotHelper {

    fun cropTopPortion(bitmap: Bitmap?): Bitmap? {
        return bitmap?.let {
            // Skips the top 20% and keeps 79% of the height: for height 1000, rows 200 to 989
            // remain.
            Bitmap.createBitmap(
                it, 0, (it.height * 0.2).toInt(),
                it.width, (it.height * 0.79).toInt()
            )
        }
    }

    fun cropToRatio(bitmap: Bitmap?, ratio: Double): Bitmap? {
        var bitmap = bitmap
        var x = 0
        if (bitmap != null) {
            var newWidth = bitmap.width
            // ratio is height over width. For 1080x1000 and ratio 1.5, height 1620 is capped to
            // 1000 and width becomes 666, so x = (1080 - 666) / 2 = 207 centers the crop. The crop
            // always starts at the top.
            var newHeight = (newWidth * ratio).toInt()
            if (newHeight > bitmap.height) {
                newHeight = bitmap.height
                newWidth = (newHeight / ratio).toInt()
            }
            if (newWidth > bitmap.width) {
                newWidth = bitmap.width
            }
            if (newWidth < bitmap.width) {
                x = (bitmap.width - newWidth) / 2
            }
            bitmap = Bitmap.createBitmap(bitmap, x, 0, newWidth, newHeight)
        }


        return bitmap
    }

    /**
     * 保存截图到系统相册
     */
    fun saveToGallery(context: Context, bitmap: Bitmap, success: () -> Unit) {

        val name = "screenshot_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + ".png"
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Screenshots")
            }
        }

        val resolver = context.contentResolver
        // A null uri leaves the callback uncalled.
        val uri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        uri?.let {
            try {
                val stream: OutputStream? = resolver.openOutputStream(it)
                // PNG ignores the quality argument. success runs only after the stream closes, and
                // any failure deletes the inserted row.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream?.close()
                success.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
                resolver.delete(it, null, null)
            }
        }
    }

}
