/*
 * Single-method callback that receives a CharSequence through onTextChanged.
 */
package unnamed;

public interface TextListenerA {
  void onTextChanged(CharSequence text);
}
