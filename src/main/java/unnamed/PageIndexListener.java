/*
 * Callback receiving a single integer index through onPageIndexChanged.
 */
package unnamed;

public interface PageIndexListener {
  void onPageIndexChanged(int index);
}
