/*
 * Callback receiving two float deltas, dx and dy, via onPairChanged.
 */
package unnamed;

public interface VectorPairListenerA {
  void onPairChanged(float dx, float dy);
}
