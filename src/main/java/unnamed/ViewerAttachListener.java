/*
 * Callback receiving a non-null RefreshLayout through onViewerAttached.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface ViewerAttachListener {
  void onViewerAttached(@NonNull RefreshLayout layout);
}
