/*
 * Single-method callback that receives a RectF through onRectChanged.
 */
package unnamed;

import android.graphics.RectF;

public interface RectChangeListener {
  void onRectChanged(RectF rect);
}
