/*
 * Draws the source onto a bitmap of the same size, leaving a band of margin pixels undrawn on
 * every side and rounding only the two top corners by radius. A clamped BitmapShader paints each
 * shape with the source pixels at the same coordinates. updateDiskCacheKey, equals and hashCode
 * all use radius, margin and corner, so Glide caches and compares transforms that differ in any of
 * them separately.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Rounds the corners on the given side by radius pixels, inside a margin of margin pixels. */
class CornerMarginTransform(
    context: Context,
    private val radius: Int,
    private val margin: Int,
    private val corner: Corner
) : BitmapTransformation() {

    enum class Corner { TOP }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        val m = margin.toFloat()
        val r = radius.toFloat()
        // This round rect is 2r tall and gives the top corners; for example, width 100, m 4 and r
        // 8 give (4,4)-(96,20).
        canvas.drawRoundRect(RectF(m, m, width - m, m + 2 * r), r, r, paint)
        // Starting at m + r covers the lower half of the round rect, so its bottom corners end up
        // square; with height 80 this rect is (4,12)-(96,76).
        canvas.drawRect(RectF(m, m + r, width - m, height - m), paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("unnamed.CornerMarginTransform$radius.$margin.$corner".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is CornerMarginTransform && other.radius == radius && other.margin == margin && other.corner == corner

    override fun hashCode(): Int = "unnamed.CornerMarginTransform$radius.$margin.$corner".hashCode()
}
