/*
 * Callback receiving a View with float x and y coordinates.
 */
package unnamed;

import android.view.View;

public interface ViewPointListenerA {
  void onViewPoint(View view, float x, float y);
}
