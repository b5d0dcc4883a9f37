/*
 * Callback receiving an integer index paired with a String of text.
 */
package unnamed;

public interface IndexedTextListener {
  void onIndexedText(int index, String text);
}
