/*
 * Single-method callback that receives a RectF through onRectSelected.
 */
package unnamed;

import android.graphics.RectF;

public interface RectSelectListener {
  void onRectSelected(RectF rect);
}
