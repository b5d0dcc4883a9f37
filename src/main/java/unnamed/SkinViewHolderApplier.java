package unnamed;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * <p>
 * The applier is used to control how to apply the certain skin attr to the view holder.
 * </p>
 *
 *
 */
public interface SkinViewHolderApplier {
    /**
     * Gets the holder's view alongside the holder itself, plus the attribute and theme.
     */
    void applySkin(@NonNull View holderView, @NonNull SkinViewHolder holder, int skinAttr, @NonNull Resources.Theme currentTheme);
}
