/*
 * Tap callback receiving the tapped ImageView and float x, y coordinates.
 */
package unnamed;

import android.widget.ImageView;

public interface PhotoTapListenerB {
  void onPhotoTap(ImageView view, float x, float y);
}
