/*
 * Two entry points for a view: a full refresh and loading more.
 */
package unnamed;

public interface PagedListPresenter {

    void refreshData();

    void loadMoreData();

}
