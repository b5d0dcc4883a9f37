/*
 * Adds scroll-by, current-scroll and scroll-range queries to the QMUI nested-scroll interface.
 */
package unnamed;

public interface ScrollTarget extends com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon {

    int scrollBy(int distance);

    int getCurrentScroll();

    int getScrollOffsetRange();
}
