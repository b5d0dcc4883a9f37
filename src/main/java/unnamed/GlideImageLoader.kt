/*
 * Implements the preview library's loader by running each load through Glide bound to the given
 * fragment, filling the view itself and then signalling the library's target. Stop and
 * memory-clearing calls pass straight to Glide.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

/** Loads the image preview's pictures with Glide. */
class GlideImageLoader : IZoomMediaLoader {
    override fun displayImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget) {
        Glide.with(context).load(path).into(object : CustomViewTarget<ImageView, Drawable>(imageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // The drawable is in the view before onResourceReady is signalled, so the preview
                // sees the image already shown.
                view.setImageDrawable(resource)
                simpleTarget.onResourceReady()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) = simpleTarget.onLoadFailed(errorDrawable)

            // When Glide clears the request, the placeholder replaces the drawable it has
            // released.
            override fun onResourceCleared(placeholder: Drawable?) = view.setImageDrawable(placeholder)
        })
    }

    override fun onStop(context: Fragment) = Glide.with(context).onStop()

    override fun clearMemory(context: Context) = Glide.get(context).clearMemory()
}
