package unnamed;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;

import java.util.List;

/**
 * ViewPager-style page callbacks, plus onItemsChanged to deliver a new list of program items to
 * the listener.
 */
public interface PageChangeListener {


    void onPageScrollStateChanged(int state);

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     * @param position Position index of the first page currently being displayed.
     *                 Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     *
     *
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    void onPageSelected(int position);

    /**
     * Receives the replacement program item list; the callback itself does not fix when this
     * happens relative to paging.
     */
    void onItemsChanged(List<CategoryProgramItemEntity.DatasBean> items);
}
