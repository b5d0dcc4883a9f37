package unnamed;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Skin view applier. It is used to control how to apply the certain skin attr to the view.
 *
 */
public interface SkinViewApplier {
    /**
     * @param view the view need be changed
     * @param skinAttr the certain skin attr
     * @param currentTheme the resolve theme
     */
    void applySkin(View view, int skinAttr, @NonNull Resources.Theme currentTheme);
}
