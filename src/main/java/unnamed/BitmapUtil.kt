package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File

/** Bitmap copies for sharing, and pictures saved for the user. */
object BitmapUtil {
    /** A copy in the same pixel format (ARGB_8888 when unknown), mutable when asked. */
    @JvmStatic
    fun copy(bitmap: Bitmap, mutable: Boolean): Bitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, mutable)

    /** Loads the picture at url and saves it as a PNG in the app's pictures folder; the listener hears the outcome on the main thread. */
    @JvmStatic
    fun saveImage(context: Context, url: String, listener: Downloader.DownloadListener) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val saved = try {
                val bitmap = Glide.with(context.applicationContext).asBitmap().load(url).submit().get()
                val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
                File(dir, "image_${System.currentTimeMillis()}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (e: Exception) {
                false
            }
            main.post { if (saved) listener.success() else listener.onFailure() }
        }.start()
    }
}
