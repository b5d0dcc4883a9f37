package unnamed;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

/**
 * <p>
 * The applier is used to control how to apply the certain skin attr to the adapter.
 * </p>
 *
 *
 */
public interface SkinAdapterApplier {
    /**
     * If you set a skinAttr to viewholder view by xml/java, call this methods. otherwise, You can define target view by java, ref to {@link SkinItemApplier}
     * @param viewHolder The target viewholder
     * @param skinAttr the skin attr
     * @param currentTheme the current theme
     * @param defaultSkinAttrs attributes of adapter
     */
    void applySkin(@NonNull SkinViewHolder viewHolder, int skinAttr, @NonNull Resources.Theme currentTheme, @Nullable SimpleArrayMap<String,Integer> defaultSkinAttrs);
}
