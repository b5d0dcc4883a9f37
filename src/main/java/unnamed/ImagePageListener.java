/*
 * Callback receiving an ImageViewerPopupView and a selected page position.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface ImagePageListener {
  void onImagePageSelected(@NonNull ImageViewerPopupView popupView, int position);
}
