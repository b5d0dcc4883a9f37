/*
 * Glide calls transform on each load and matches cached results through equals, hashCode and
 * updateDiskCacheKey. All three depend only on roundingRadius, so instances with the same radius
 * share cache entries.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds all four corners by a radius in pixels. */
public class RoundedCornersTransform2 extends BitmapTransformation {
    private final int roundingRadius;

    public RoundedCornersTransform2(int roundingRadius) {
        this.roundingRadius = roundingRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The radius goes to Glide's roundedCorners as given, in pixels, with no density
        // conversion.
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class name before the radius keeps this key apart from other transformations' keys.
        // Any new field that changes the output must be added here, in equals and in hashCode.
        messageDigest.update(("unnamed.RoundedCornersTransform2" + roundingRadius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform2 && ((RoundedCornersTransform2) o).roundingRadius == roundingRadius;
    }

    @Override
    public int hashCode() {
        return ("unnamed.RoundedCornersTransform2" + roundingRadius).hashCode();
    }
}
