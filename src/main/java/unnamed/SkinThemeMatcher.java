package unnamed;

import android.content.res.Resources;

import androidx.annotation.NonNull;

/**
 * Used to determine whether the {@link Resources.Theme}  is resolved by the QMUI Skin.
 *
 *
 */
public interface SkinThemeMatcher {

    /**
     * Determine whether the {@link Resources.Theme}  is resolved by the QMUI Skin.
     * @param skinAttr The skin attr.
     * @return true if the theme is resolved by the QMUI Skin, otherwise, return false.
     */
    boolean hasThemeAttr(int skinAttr, @NonNull Resources.Theme theme);
}
