/*
 * Single-method callback that receives an ImageView through onImageViewUpdated.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageViewListenerB {
  void onImageViewUpdated(ImageView imageView);
}
