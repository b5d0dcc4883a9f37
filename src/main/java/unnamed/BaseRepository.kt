/*
 * Runs API observables on an IO scheduler and reports their loading, response and error states
 * into a MutableLiveData as Resource values. request always takes the plain path, while
 * requestWithParams takes the retry path when the configured retryCount is positive. Both paths
 * share one disposable field holding the latest subscription, which can be disposed before a new
 * request and registered in the composite set through setCompositeDisposable. getValue lazily
 * creates and caches a service for the class named by getValueClass.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.zalravia.common.CommonApplication
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.base.Resource
import java.util.concurrent.TimeUnit

abstract class BaseRepository<Z> {

    /**
     * Shared by both subscribe methods, so isCancelPrevious disposes whatever request either
     * method started last.
     */
    private var disposable: Disposable? = null
    /**
     * Stays null until setCompositeDisposable is called; while null, the add and remove calls on
     * it do nothing.
     */
    private var compositeDisposable: CompositeRequestDisposable? = null;

    companion object {

        /**
         * Posts the loading Resource only when isShowLoading is true; it is called from
         * doOnSubscribe, so it runs once per subscription.
         */
        fun <T> postLoadingState(
            isShowLoading: Boolean,
            data: MutableLiveData<T>,
            loadingMessage: String,
            disposable: Disposable?
        ) {
            if (isShowLoading) {
                data.postValue(Resource.loading<Any>(loadingMessage) as T)
            }
        }

        /**
         * Wraps the emitted value, which is expected to be a CommonResponse, as a response
         * Resource.
         */
        fun <T> postResponse(data: MutableLiveData<T>, res: Any) {
            data.postValue(Resource.response(res as CommonResponse<*>) as T)
        }

        /**
         * When the converted description has no errorMsg, the fixed fallback text is used, and the
         * message is rewrapped in a new Throwable.
         */
        fun <T> postError(data: MutableLiveData<T>, err: Any) {
            val desc = ApiErrors.convert(err as Throwable)
            val msg = desc.errorMsg ?: "网络加载失败,请稍后重试~"
            data.postValue(Resource.error<Any>(Throwable(msg)) as T)
        }

        /**
         * The one-element array keeps the counter across every error of one request. With count 2,
         * checks at 0, 1 and 2 each schedule a retry 3 s later, and at 3 the final error is
         * emitted, so 2 gives three retries.
         */
        fun retryDelay(retryCount: IntArray, count: Int, err: ApiObservable<*>): ApiObservableSource<*> =
            if (retryCount[0] <= count) {
                retryCount[0]++
                //延迟3s后返回1重试
                ApiObservable.just(1).delay(3000, TimeUnit.MILLISECONDS)
            } else {
                ApiObservable.error<Any>(Throwable("重连次数已达最高,请求超时"))
            }


        fun <T> postRetryLoadingState(
            isShowLoading: Boolean,
            data: MutableLiveData<T>,
            loadingMessage: String,
            disposable: Disposable?
        ) {
            if (isShowLoading) {
                data.postValue(Resource.loading<Any>(loadingMessage) as T)
            }
        }

        fun <T> postRetryResponse(data: MutableLiveData<T>, res: Any) {
            data.postValue(Resource.response(res as CommonResponse<*>) as T)
        }

        fun <T> postRetryError(data: MutableLiveData<T>, err: Any) {
            val desc = ApiErrors.convert(err as Throwable)
            val msg = desc.errorMsg ?: "网络加载失败,请稍后重试~"
            data.postValue(Resource.error<Any>(Throwable(msg)) as T)
        }


    }

    /**
     * Cached service instance, created on the first getValue call.
     */
    private var value: Z? = null

    fun getValue(): Z {
        if (value == null) {
            value = ApiServiceProvider.createService(getValueClass());
        }
        return value!!
    }

    /**
     * @return 是否没有可用的网络
     */
    val isNetworkUnavailable: Boolean
        get() = !NetworkState.isNetworkOnline(CommonApplication.applicationContext)

    open fun <T> request(
        api :ApiObservable<*>?,
        data: MutableLiveData<T>?
    ): MutableLiveData<T> {
        return subscribeRequest(api!!, data!!, null)
    }

    open fun <T> requestWithParams(
        api: ApiObservable<*>?,
        data: MutableLiveData<T>?,
        params: RequestConfig
    ): MutableLiveData<T> {
        // 根据配置选择请求策略
        return when {
            // Any positive retryCount selects the retry path; zero or a negative value takes the
            // plain path.
            params.retryCount > 0 -> {
                subscribeWithRetry(api!!, data!!, params)
            }

            else -> {
                subscribeRequest(api!!, data!!, params)
            }
        }
    }

    /**
     * 处理请求
     *
     * @param api            请求
     * @param data           数据对象
     * @param requestParams  变量参数
     */
    fun <T> subscribeRequest(
        api: ApiObservable<*>, data: MutableLiveData<T>, requestParams: RequestConfig?
    ): MutableLiveData<T> {
        // 默认配置
        val config = requestParams ?: RequestConfig.defaults()

        val loadingMessage = config.loadingMessage
        val autoDispose = config.isAutoDispose
        val showLoading = config.isShowLoading

        // The offline check runs before subscribing, so no loading state is posted and the
        // previous request keeps running.
        if (isNetworkUnavailable) {
            data.postValue(Resource.error<Any>(Throwable("当前无网络状态")) as T)//网络为空
            return data
        } else {
            // Only a still-active previous subscription is removed from the composite and
            // disposed; one that has already finished is skipped.
            if (config.isCancelPrevious) {
                // 释放上次的请求
                if (disposable != null && !disposable!!.isDisposed) {
                    //将上个请求释放
                    compositeDisposable?.remove(disposable!!)
                    disposable?.dispose()
                    disposable = null
                }
            }

            // Work is subscribed on the IO scheduler and results are observed via
            // SchedulerProvider.ui(); postValue lets the LiveData be updated from either thread.
            disposable = api.subscribeOn(IoScheduler.io())
                .doOnSubscribe { disposable ->
                    postLoadingState(
                        showLoading,
                        data,
                        loadingMessage,
                        disposable
                    )
                }
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { res -> postResponse(data, res) },
                    { err -> postError(data, err) }
                )

            // Registers the subscription so the composite's owner can dispose it with the others;
            // nothing happens when no composite is set.
            if (autoDispose) {
                compositeDisposable?.add(disposable!!)
            }
        }


        // Returns the same LiveData that was passed in, so callers can observe it at once while
        // values arrive asynchronously.
        return data
    }

    fun <T> subscribeWithRetry(
        api: ApiObservable<*>, data: MutableLiveData<T>, requestParams: RequestConfig?
    ): MutableLiveData<T> {
        // 默认配置
        val config = requestParams ?: RequestConfig.defaults()

        val loadingMessage = config.loadingMessage
        val autoDispose = config.isAutoDispose
        val showLoading = config.isShowLoading

        /**
         * 重连次数
         */
        val maxRetries = config.retryCount
        // Created fresh on each call, so every request starts retrying from zero.
        val retryCount = intArrayOf(0)//引用重连次数

        if (isNetworkUnavailable) {
            data.postValue(Resource.error<Any>(Throwable("当前无网络状态")) as T)//网络为空
            return data
        } else {
            if (config.isCancelPrevious) {
                // 释放上次的请求
                if (disposable != null && !disposable!!.isDisposed) {
                    //将上个请求释放
                    compositeDisposable?.remove(disposable!!)
                    disposable?.dispose()
                    disposable = null
                }
            }


            // retryWhen resubscribes upstream of doOnSubscribe, so retries post no extra loading
            // state; only the final error reaches postRetryError.
            disposable  = api.subscribeOn(IoScheduler.io())
                .retryWhen { err ->
                    err.flatMap { retryDelay(retryCount, maxRetries, err) }
                }
                .doOnSubscribe { disposable ->
                    postRetryLoadingState(
                        showLoading,
                        data,
                        loadingMessage,
                        disposable)
                }
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { res -> postRetryResponse(data, res) },
                    { err -> postRetryError(data, err)}
                )

            // Same registration as in the plain path.
            if (autoDispose) {
                compositeDisposable?.add(disposable!!)
            }
        }

        return data

    }

    open fun setCompositeDisposable(compositeDisposable: CompositeRequestDisposable) {
        this.compositeDisposable = compositeDisposable
    }

    /**
     * Subclasses return the service interface class that getValue passes to ApiServiceProvider.
     */
    abstract fun getValueClass(): Class<Z>
}
