/*
 * Callback given a RefreshLayout with the starting and ending TransformPoint of a transform,
 * restricted to library and subclass use.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface TransformListener {
  @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
  void onTransformApplied(@NonNull RefreshLayout layout, @NonNull TransformPoint from, @NonNull TransformPoint to);
}
