/*
 * Callback receiving an integer position and a float scroll offset.
 */
package unnamed;

public interface PageScrollListener {
  void onPageScrolled(int position, float offset);
}
