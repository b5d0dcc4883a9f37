/*
 * The view contract the order-list presenter drives, holding list callbacks and the per-request
 * getConfig value.
 */
package unnamed;

import java.util.List;

public interface OrderListView extends BaseView<PagedListPresenter> {

    void getDatas(List<TextRecord> datas);

    void getOrderNum(List<BannerItem> datas);

    void showMore(List<BannerItem> datas);

    void dreamError(List<TextRecord> datas);

    ProgressView getConfig();
}
