package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/** Drawables taken from the theme. */
public final class DrawableFactory {
    private DrawableFactory() {
    }

    /** The theme's status bar colour (colorPrimaryDark), or null where the theme has none. */
    public static Drawable createStatusBarBackground(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
