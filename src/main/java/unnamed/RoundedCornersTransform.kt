/*
 * The radius is converted to pixels once in the constructor. That pixel value alone drives the
 * rounding, the disk-cache key, equals and hashCode, so the same dp on screens of different
 * density gives separate cache entries.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Rounds all four corners by radiusDp (in dp of the context's display); 0 leaves the image as is. */
class RoundedCornersTransform(context: Context, radiusDp: Int) : BitmapTransformation() {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and
     * adding 0.5 gives 5.
     */
    private val radius: Int = (radiusDp * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        if (radius > 0) TransformationUtils.roundedCorners(pool, toTransform, radius) else toTransform

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("unnamed.RoundedCornersTransform$radius".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is RoundedCornersTransform && other.radius == radius

    override fun hashCode(): Int = "unnamed.RoundedCornersTransform$radius".hashCode()
}
