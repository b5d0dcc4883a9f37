/*
 * Extends the QMUI nested-scroll interface with scrolling to a position, content height,
 * scroll-range queries and stopping a scroll.
 */
package unnamed;

public interface ScrollableContainer extends com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon{

        void scrollTo(int distance);

        int getContentHeight();

        int getCurrentScroll();

        int getScrollOffsetRange();

        void stopScroll();
}
