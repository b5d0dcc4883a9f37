/*
 * Single-method callback that receives a RectF through onRectUpdated.
 */
package unnamed;

import android.graphics.RectF;

public interface RectUpdateListener {
  void onRectUpdated(RectF rect);
}
