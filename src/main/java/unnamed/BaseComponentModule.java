/*
 * Base for component registrars whose registerComponents hook adds nothing to Glide's registry;
 * subclasses inherit the empty hook and may override it.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class BaseComponentModule implements ComponentRegistrar {
    /**
     * Does nothing. No-op.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Do nothing.
    }
}
