/*
 * Single-method callback that receives an ImageView through onImageViewLoaded.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageViewListenerC {
  void onImageViewLoaded(ImageView imageView);
}
