/*
 * Callback receiving an integer index together with two float values.
 */
package unnamed;

public interface FloatPairListener {
  void onIndexedFloats(int index, float a, float b);
}
