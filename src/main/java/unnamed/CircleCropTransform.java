package unnamed;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Glide's circle crop, under the name the callers use. */
public class CircleCropTransform extends CircleCrop {
}
