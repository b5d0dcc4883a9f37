package unnamed;

import com.bumptech.glide.GenericTransitionOptions;

/** Glide transition that fades a loaded image in. */
public final class FadeInAnimation {
    public static final GenericTransitionOptions<Object> DEFAULT = GenericTransitionOptions.with(android.R.anim.fade_in);

    private FadeInAnimation() {
    }
}
