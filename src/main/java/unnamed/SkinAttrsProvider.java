/*
 * Supplies an optional map of default skin attributes, from names to int values.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

public interface SkinAttrsProvider {
    @Nullable
    SimpleArrayMap<String,Integer> getDefaultSkinAttrs();
}
