/*
 * Callback receiving two float values, x and y, via onPairUpdated.
 */
package unnamed;

public interface VectorPairListenerB {
  void onPairUpdated(float x, float y);
}
