/*
 * Drives an OrderListView through chained RxJava HTTP requests, each posted with an empty JSON
 * body and the view's getConfig() value. refreshData runs two requests in sequence, and
 * loadMoreData runs four. At each step a doAfterNext handler, on the provider's scheduler, pushes
 * the response into the view, while flatMap starts the next request. subscribe handles the last
 * response, and an error from any step goes to that method's error handler. Every subscription is
 * registered through view.addDisposable. The constructor registers itself as the view's presenter,
 * so the view must exist first.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.zalravia.common.bean.Result;
import com.zalravia.common.http.observable.HttpObservable;

import io.reactivex.ObservableSource;

import java.util.List;

public class OrderListPresenter implements PagedListPresenter {


    public OrderListView view;


    public OrderListPresenter(OrderListView view) {
        // A null view fails here with the given message. Otherwise the presenter registers itself
        // so the view can call refreshData and loadMoreData.
        this.view = Preconditions.checkNotNull(view, "view must not be Null....");
        this.view.setPresenter(this);
    }


    @Override
    public void refreshData() {
        // This showLoading is matched by hideLoading in the first response handler and again in
        // the final success or error handler.
        view.showLoading();
        view.addDisposable(HttpObservable.postArrayObservable(
                ApiConfig.UserInfoHolder.getInstance().getAdLazySystematicsUrl(),
                new JSONObject(),
                view.getConfig(),
                BannerItem.class).observeOn(SchedulerProvider.scheduler()).doAfterNext(r -> {
            // doAfterNext runs after the item has gone downstream, so flatMap has already started
            // the second request when this runs.
            applyEmptyResult(r);
        }).flatMap(o -> {
            // The first response is ignored here; the second request's URL and body are fixed.
            return requestAppendPage(o);
        }).observeOn(SchedulerProvider.scheduler()).subscribe(r -> {
            applyAppendResult(r);
        }, throwable -> {
            handleAppendError(throwable);
        }));
    }


    @Override
    public void loadMoreData() {
        // Traced order: the first response goes to getOrderNum, the learning list to dreamError,
        // the second TextRecord list to getDatas, and the bottom list to showMore.
        view.showLoading();
        view.addDisposable(HttpObservable.postArrayObservable(
                ApiConfig.UserInfoHolder.getInstance().getAdLazySystematicsUrl(),
                new JSONObject(),
                view.getConfig(),
                BannerItem.class).observeOn(SchedulerProvider.scheduler()).doAfterNext(r -> {
            applyItemsResult(r);
        }).flatMap(o -> {
            return requestItems(o);
        }).observeOn(SchedulerProvider.scheduler()).doAfterNext(r -> {
            applyHistoryResult(r);
        }).flatMap(o -> {
            return requestHistory(o);
        }).observeOn(SchedulerProvider.scheduler()).doAfterNext(r -> {
            applyPageResult(r);
        }).flatMap(o -> {
            return requestPage(o);
        }).observeOn(SchedulerProvider.scheduler()).subscribe(r -> {
            handlePageResult(r);
        }, throwable -> {
            // An error at any of the four steps ends the chain and lands here.
            handlePageError(throwable);
        }));
    }

    private ObservableSource<? extends Result> requestPage(Result pageResult) throws Exception{
        return HttpObservable.postArrayObservable(
                ApiConfig.UserInfoHolder.getInstance().getAdLazySystematicsBottomUrl(),
                new JSONObject(),
                view.getConfig(),
                BannerItem.class);
    }


    private void applyPageResult(Result pageResult) throws Exception {
        view.hideLoading();
        // A status that does not match is skipped silently, and the chain still goes on to the
        // next request.
        if (pageResult.status == pageResult.ok) {
            // This unchecked cast relies on requestHistory having asked for TextRecord items.
            view.getDatas((List<TextRecord>) pageResult.datas);
        }

    }

    private void handlePageResult(Result result) throws Exception {
        view.hideLoading();
        // Only this final step reports a failed status to the view through onError.
        if (result.status == result.ok) {
            view.showMore((List<BannerItem>) result.datas);
        } else {
            view.onError(result.message);
        }
    }

    private void handlePageError(Throwable throwable) throws Exception {
        view.hideLoading();
        view.onError(ErrorMessages.fromThrowable(throwable));
        // The view first gets a readable message, and the full throwable is then logged.
        ErrorLogger.error(throwable);
    }


    private void applyEmptyResult(Result result) throws Exception {
        view.hideLoading();
        if (result.status == result.ok) {
            view.getOrderNum((List<BannerItem>) result.datas);
        } else {
            // A failed status shows a fixed message, but the next request is already running and
            // applyAppendResult may still show data or replace the error.
            view.onError("暂无数据");
        }

    }


    private ObservableSource<? extends Result> requestAppendPage(Result pageResult) throws Exception {
        return HttpObservable.postArrayObservable(
                ApiConfig.UserInfoHolder.getInstance().getAdLazySystematicsBottomUrl(),
                new JSONObject(),
                view.getConfig(),
                BannerItem.class);
    }


    private void applyAppendResult(Result pageResult) throws Exception {
        view.hideLoading();
        if (pageResult.status == pageResult.ok) {
            view.showMore((List<BannerItem>) pageResult.datas);
        } else {
            view.onError(pageResult.message);
        }
    }

    private void handleAppendError(Throwable throwable) throws Exception {
        view.hideLoading();
        view.onError(ErrorMessages.fromThrowable(throwable));
        ErrorLogger.error(throwable);
    }



    
    private ObservableSource<? extends Result> requestItems(Result bannerlistResult) throws Exception {
        return HttpObservable.postArrayObservable(
                ApiConfig.UserInfoHolder.getInstance().getCoursesLearningListUrl(),
                new JSONObject(),
                view.getConfig(),
                TextRecord.class);
    }


    /**
     * Unlike the other handlers, this one does not call hideLoading, so the spinner stays until a
     * later step.
     */
    private void applyItemsResult(Result bannerlistResult) throws Exception {
        if (bannerlistResult.status== bannerlistResult.ok) {
            view.getOrderNum((List<BannerItem>) bannerlistResult.datas);
        }
    }

    
    private ObservableSource<? extends Result> requestHistory(Result data) throws Exception {
        return HttpObservable.postArrayObservable(
                ApiConfig.UserInfoHolder.getInstance().getCoursesLearnendListUrl(),
                new JSONObject(),
                view.getConfig(),
                TextRecord.class);
    }


    private void applyHistoryResult(Result data) throws Exception {
        if (data.status == data.ok) {
            view.dreamError((List<TextRecord>) data.datas);
        }
    }

}
