/*
 * Callback receiving a page index together with the total page count.
 */
package unnamed;

public interface PageIndexAndCountListener {
  void onPageChanged(int pageIndex, int totalPages);
}
