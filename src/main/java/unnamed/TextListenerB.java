/*
 * Single-method callback that receives a CharSequence through onTextUpdated.
 */
package unnamed;

public interface TextListenerB {
  void onTextUpdated(CharSequence text);
}
