/*
 * Callback receiving three float components named dx, dy and dz.
 */
package unnamed;

public interface VectorListenerA {
  void onVectorChanged(float dx, float dy, float dz);
}
