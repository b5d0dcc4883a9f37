/*
 * Single-method callback that receives an ImageView through onImageViewReady.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageViewListenerA {
  void onImageViewReady(ImageView imageView);
}
