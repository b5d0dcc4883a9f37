package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** Glide's centre crop, under the name the callers use. */
public class CenterCropTransform extends CenterCrop {
}
