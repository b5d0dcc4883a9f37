/*
 * Scales the source by one factor so it covers the fixed width x height output, centers it
 * horizontally and pins its top edge to the top. Any overflow is cut from both sides or from the
 * bottom only. The cache key, equals and hashCode all use width, height and position.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max

/**
 * Scales the image to cover width x height pixels and crops it to that size, keeping the part at
 * the given position.
 */
class CornerRadiusTransform(
    context: Context,
    private val width: Int,
    private val height: Int,
    private val position: CornerPosition
) : BitmapTransformation() {

    enum class CornerPosition { TOP }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A source without a config falls back to ARGB_8888.
        val result = pool.get(width, height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        // Taking the larger ratio makes both sides cover the output; for a 200x100 output, a
        // 400x400 source gives max(0.5, 0.25) = 0.5 and is drawn 200x200, so the bottom half is
        // cut.
        val scale = max(width.toFloat() / toTransform.width, height.toFloat() / toTransform.height)
        val scaledWidth = scale * toTransform.width
        // This is negative when the scaled image is wider than the output: a 400x100 source scales
        // by 1 and gets left = -100, which crops 100 pixels from each side.
        val left = (width - scaledWidth) / 2
        val target = RectF(left, 0f, left + scaledWidth, scale * toTransform.height)
        Canvas(result).drawBitmap(toTransform, null, target, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("unnamed.CornerRadiusTransform$width.$height.$position".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is CornerRadiusTransform && other.width == width && other.height == height && other.position == position

    override fun hashCode(): Int = ("unnamed.CornerRadiusTransform$width.$height.$position").hashCode()
}
