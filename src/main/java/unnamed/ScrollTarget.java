package unnamed;

/**
 * Scroll contract for a target that is moved by relative distance through scrollBy.
 */
public interface ScrollTarget extends com.qmuiteam.qmui.nestedScroll.O000O0O00OO0O0OOO0O {

    int scrollBy(int distance);

    int getCurrentScroll();

    int getScrollOffsetRange();
}
