package unnamed;

/**
 * Single abstract method; both index and total arrive in one call.
 */
public interface PageChangeListener2 {
  void onPageChanged(int pageIndex, int totalPages);
}
