/*
 * Callback receiving three float components x, y and z via onVectorUpdated.
 */
package unnamed;

public interface VectorListenerB {
  void onVectorUpdated(float x, float y, float z);
}
