/*
 * Fling callback with both motion events and velocities, returning a boolean.
 */
package unnamed;

import android.view.MotionEvent;

public interface FlingListenerC {
  boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
