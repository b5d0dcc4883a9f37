package unnamed;

/**
 * Scroll contract for a container that is positioned absolutely through scrollTo.
 */
public interface ScrollableContainer extends com.qmuiteam.qmui.nestedScroll.O000O0O00OO0O0OOO0O{

        void scrollTo(int distance);

        int getContentHeight();

        int getCurrentScroll();

        int getScrollOffsetRange();

        void stopScroll();
}
