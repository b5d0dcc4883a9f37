package unnamed;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 * The applier is used to control how to apply the certain skin attr to the recycler view.
 * </p>
 *
 *
 */
public interface SkinRecyclerApplier {
    /**
     * Gets both the RecyclerView and the holder, along with the skin attribute and theme.
     */
    void applySkin(@NonNull RecyclerView recyclerView, @NonNull SkinViewHolder holder, int skinAttr, @NonNull Resources.Theme currentTheme);
}
