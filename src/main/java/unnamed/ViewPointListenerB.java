/*
 * Callback receiving a View with float x and y via onViewPointUpdated.
 */
package unnamed;

import android.view.View;

public interface ViewPointListenerB {
  void onViewPointUpdated(View view, float x, float y);
}
