/*
 * Callback receiving three float components x, y and z via onVectorSet.
 */
package unnamed;

public interface VectorListenerC {
  void onVectorSet(float x, float y, float z);
}
