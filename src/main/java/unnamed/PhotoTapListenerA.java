/*
 * Tap callback receiving the tapped ImageView and float x, y coordinates.
 */
package unnamed;

import android.widget.ImageView;

public interface PhotoTapListenerA {
  void onPhotoTap(ImageView view, float x, float y);
}
