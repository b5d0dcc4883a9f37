/*
 * Loads remote images into ImageView targets through Glide, and each method picks a target size, a
 * placeholder and a corner treatment. Most methods chain CornerRadiusTransform with the TOP
 * position and then RoundedCornersTransform with 8 or 6, and Glide applies these transforms in the
 * listed order. The fragment and activity variants first check lifecycle state and return without
 * loading if the check fails, then let Glide bind the request to that fragment or activity. In
 * every method the placeholder resource also serves as the error drawable.
 */
package unnamed

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.elrivio.alipush.R
import com.zalravia.common.base.CommonActivity

/**
 * Stateless singleton. Every method returns nothing, so a caller sees the load's outcome only in
 * the ImageView.
 */
object CornerImageLoader {
    /** 加载圆角图片，width、height 为空时使用默认尺寸 */
    fun loadCornerImage(
        context: Context,
        imageUrl: String,
        @DrawableRes placeholderRes: Int,
        imageView: ImageView,
        width: Int?,
        height: Int?
    ) {
        // A null width or height falls back on its own: width = null with height = 300 gives a 352
        // x 300 CornerRadiusTransform. No lifecycle check runs before this call.
        Glide.with(context).load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(
                CornerRadiusTransform(
                    context,
                    width ?: 352,
                    height ?: 272,
                    CornerRadiusTransform.CornerPosition.TOP
                ), RoundedCornersTransform(context, 8)
            ).into(imageView)
    }

    /** 带生命周期关联的图片加载 */
    fun loadFragmentCornerImage(
        fragment: Fragment,
        imageUrl: String,
        @DrawableRes placeholderRes: Int,
        imageView: ImageView,
        width: Int?,
        height: Int?
    ) {
        // 检查Fragment是否仍然附加
        if (!fragment.isAdded || fragment.isDetached) return

        // The early return above keeps requireContext below from throwing for a fragment that is
        // not attached. Glide.with(fragment) then pauses and clears the request along with the
        // fragment's lifecycle.
        Glide.with(fragment) // 使用Fragment来管理Glide请求
            .load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(
                CornerRadiusTransform(
                    fragment.requireContext(),
                    width ?: 352,
                    height ?: 272,
                    CornerRadiusTransform.CornerPosition.TOP
                ),
                RoundedCornersTransform(fragment.requireContext(), 8)
            )
            .into(imageView)
    }

    /**
     * Gives the same result as loadCornerImage with both sizes null: a fixed 352 x 272 TOP
     * transform followed by radius 8.
     */
    fun loadSizedCornerImage(
        context: Context,
        imageUrl: String,
        @DrawableRes placeholderRes: Int,
        imageView: ImageView,
    ) {
        Glide.with(context).load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(
                CornerRadiusTransform(
                    context,
                    352,
                    272,
                    CornerRadiusTransform.CornerPosition.TOP
                ), RoundedCornersTransform(context, 8)
            ).into(imageView)
    }

    /**
     * Skips both corner transforms. centerCrop scales the image to fill the view and crops the
     * overflow, and the placeholder is the landscape drawable from this module's R.
     */
    fun loadLandscapeImage(context: Context, imageUrl: String, imageView: ImageView) {
        Glide.with(context).load(imageUrl)
            .placeholder(R.mipmap.ic_place_bg_landscape)
            .error(R.mipmap.ic_place_bg_landscape)
            .centerCrop()
            .into(imageView)
    }

    /**
     * Fragment-scoped counterpart of loadSizedCornerImage. If the fragment is not added or is
     * detached, it returns silently, so the view gets neither a load nor a placeholder.
     */
    fun loadFragmentSizedImage(
        fragment: Fragment,
        imageUrl: String,
        @DrawableRes placeholderRes: Int,
        imageView: ImageView,
    ) {
        // 检查Fragment是否仍然附加
        if (!fragment.isAdded || fragment.isDetached) return
        Glide.with(fragment).load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(
                CornerRadiusTransform(
                    fragment.requireContext(),
                    352,
                    272,
                    CornerRadiusTransform.CornerPosition.TOP
                ), RoundedCornersTransform(fragment.requireContext(), 8)
            ).into(imageView)
    }

    fun loadActivitySizedImage(
        activity: CommonActivity,
        imageUrl: String,
        @DrawableRes placeholderRes: Int,
        imageView: ImageView,
    ) {
        // Glide refuses to start a load for a destroyed activity, so this returns first. Only
        // isDestroyed is checked, so an activity that is finishing but not yet destroyed still
        // loads.
        if (activity.isDestroyed) return
        Glide.with(activity).load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(
                CornerRadiusTransform(
                    activity,
                    352,
                    272,
                    CornerRadiusTransform.CornerPosition.TOP
                ), RoundedCornersTransform(activity, 8)
            ).into(imageView)
    }

    /**
     * Uses a larger 500 x 520 target and a smaller second radius of 6. The placeholder is the
     * vertical drawable from the common module's R.
     */
    fun loadVerticalImage(context: Context, imageUrl: String, imageView: ImageView) {
        Glide.with(context).load(imageUrl)
            .placeholder(com.zalravia.common.R.mipmap.ic_place_bg_vertical)
            .error(com.zalravia.common.R.mipmap.ic_place_bg_vertical)
            .transform(
                CornerRadiusTransform(
                    context,
                    500,
                    520,
                    CornerRadiusTransform.CornerPosition.TOP
                ), RoundedCornersTransform(context, 6)
            )
            .into(imageView)
    }

    /** 带生命周期关联的图片加载 */
    fun loadFragmentImage(
        fragment: Fragment,
        imageUrl: String,
        @DrawableRes placeholderRes: Int,
        imageView: ImageView,
        width: Int? = 500,
        height: Int? = 500
    ) {
        // 检查Fragment是否仍然附加
        if (!fragment.isAdded || fragment.isDetached) return
        // The default of 500 applies both when an argument is omitted and when null is passed
        // explicitly, through the elvis fallbacks below.
        Glide.with(fragment) // 使用Fragment来管理Glide请求
            .load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(
                CornerRadiusTransform(
                    fragment.requireContext(),
                    width ?: 500,
                    height ?: 500,
                    CornerRadiusTransform.CornerPosition.TOP
                ),
                RoundedCornersTransform(fragment.requireContext(), 8)
            )
            .into(imageView)
    }

    /**
     * Applies CornerRadiusTransform alone at 600 x 400, with no RoundedCornersTransform step after
     * it.
     */
    fun loadActivityWideImage(
        activity: CommonActivity, imageUrl: String,
        @DrawableRes placeholderRes: Int, imageView: ImageView
    ) {
        if (activity.isDestroyed) return
        Glide.with(activity).load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(
                CornerRadiusTransform(
                    activity,
                    600,
                    400,
                    CornerRadiusTransform.CornerPosition.TOP
                )
            )
            .into(imageView)
    }

    /**
     * Follows the same single-transform pattern as loadActivityWideImage, but with a 400 x 240
     * target.
     */
    fun loadActivityBannerImage(
        activity: CommonActivity, imageUrl: String,
        @DrawableRes placeholderRes: Int, imageView: ImageView
    ) {
        if (activity.isDestroyed) return
        Glide.with(activity).load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .transform(CornerRadiusTransform(activity, 400, 240, CornerRadiusTransform.CornerPosition.TOP))
            .into(imageView)
    }


}
