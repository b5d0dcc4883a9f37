package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Loads an image address into a bitmap and hands it to onLoaded; a failed load calls nothing. */
object BitmapLoader {
    fun loadBitmap(context: Context, url: String?, onLoaded: (Bitmap) -> Unit) {
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = onLoaded(resource)

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
