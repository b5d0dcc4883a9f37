/*
 * Holds shared Glide RequestOptions presets, built once when the object is first accessed, and two
 * loadImage overloads. Both overloads load a URL with CornerRadiusTransform at 352 x 272 (TOP)
 * followed by RoundedCornersTransform radius 8. The activity overload returns early for a
 * destroyed activity, while the context overload performs no lifecycle check.
 */
package unnamed

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalravia.common.R
import com.zalravia.common.base.CommonActivity

object ImageLoader {
    /**
     * Circle-crop preset that sets a placeholder but no error drawable.
     */
    val avatarOptions = RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_userhead_boy)
    private val circleCropOptions = RequestOptions.circleCropTransform()
    private val roundedCornerOptions =
        RequestOptions.bitmapTransform(RoundedCorners(10)).error(R.mipmap.ic_bg_empty_rcv_item).placeholder(R.mipmap.ic_bg_empty_rcv_item)
    val placeholderOptions =
        RequestOptions.placeholderOf(R.mipmap.ic_bg_empty_rcv_item).placeholder(R.mipmap.ic_bg_empty_rcv_item)
    /**
     * Glide's RoundedCorners radius is in pixels. This preset sets neither a placeholder nor an
     * error drawable.
     */
    val roundedCornerOnlyOptions =
        RequestOptions.bitmapTransform(RoundedCorners(10))

    val placeholderOptions2 =
        RequestOptions.placeholderOf(R.mipmap.ic_bg_empty_rcv_item2).placeholder(R.mipmap.ic_bg_empty_rcv_item2)

    /**
     * Matches the private roundedCornerOptions, except that both the placeholder and the error use
     * the item2 drawable.
     */
    val roundedCornerOptions2 =
        RequestOptions.bitmapTransform(RoundedCorners(10)).error(R.mipmap.ic_bg_empty_rcv_item2).placeholder(R.mipmap.ic_bg_empty_rcv_item2)

    /** The drawable shown while an image loads. */
    @DrawableRes
    fun loadingPlaceholder(): Int = R.mipmap.ic_bg_empty_rcv_item

    fun loadImage(context: Context, imageUrl: String, @DrawableRes placeholderRes: Int, imageView: ImageView) {
        Glide.with(context).load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(CornerRadiusTransform(context, 352, 272, CornerRadiusTransform.CornerPosition.TOP), RoundedCornersTransform(context, 8))
            .into(imageView)
    }
    /**
     * Glide rejects loads for a destroyed activity, so this overload returns before calling
     * Glide.with.
     */
    fun loadImage(activity: CommonActivity, imageUrl: String, @DrawableRes placeholderRes: Int, imageView: ImageView) {
        if(activity.isDestroyed) return
        Glide.with(activity).load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(CornerRadiusTransform(activity, 352, 272, CornerRadiusTransform.CornerPosition.TOP), RoundedCornersTransform(activity, 8))
            .into(imageView)
    }
}
