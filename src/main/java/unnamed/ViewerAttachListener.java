package unnamed;

import androidx.annotation.NonNull;

public interface ViewerAttachListener {
  void onViewerAttached(@NonNull RefreshLayout layout);
}
