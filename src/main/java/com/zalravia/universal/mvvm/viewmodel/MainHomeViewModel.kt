/*
 * Home-screen view model that sends requests through getApiService, handles each result on the UI
 * scheduler, and stores it in LiveData fields that the screen observes. Every subscription is
 * passed to addDisposable. loadHomeBanners starts a fixed chain: banners, then loadTodayUpdates,
 * then loadShortMovies, then loadTodayUpdateList, which finally invokes loadSortedHome. Each step
 * in the chain moves on after both success and failure, so one failed request does not stop the
 * later ones. The other load methods run on their own and report failures through handleError,
 * showToast or showErrorToast.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.ADListResponse
import com.zalravia.library_model.bean.HomeShortMovieItemBean
import com.zalravia.library_model.renrabex_entity.HomeBannerDatas
import com.zalravia.library_model.renrabex_entity.HomeModuleBean
import com.zalravia.library_model.renrabex_entity.HomeModuleDatas
import com.zalravia.library_model.renrabex_entity.HomeModuleDetailDatas
import com.zalravia.library_model.renrabex_entity.HomeNavigationDatas
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import unnamed.ApiObservable
import unnamed.CollectionUtils
import unnamed.Disposable
import unnamed.IoScheduler
import unnamed.NullLogger
import unnamed.RequestHelper
import unnamed.SchedulerProvider

class MainHomeViewModel : CommonViewModel() {

    val navigationDatas: MutableLiveData<HomeNavigationDatas> = MutableLiveData()
    val moduleDatas: MutableLiveData<HomeModuleDatas> = MutableLiveData()
    val bannerDatas: MutableLiveData<HomeBannerDatas> = MutableLiveData()
    val todayUpdateItems: MutableLiveData<List<HomeTodayUpdateEntity>> = MutableLiveData()
    val todayUpdateList: MutableLiveData<List<HomeTodayUpdateEntity>> = MutableLiveData()
    /**
     * Only loadTodayUpdateList writes this, always setting it to true after a success or a
     * failure; nothing in this class resets it to false.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val message: MutableLiveData<String> = MutableLiveData()
    val shortMovieItems: MutableLiveData<List<HomeShortMovieItemBean>> = MutableLiveData()
    var moduleBean: MutableLiveData<HomeModuleBean> = MutableLiveData()
    var moduleDetail: MutableLiveData<HomeModuleDetailDatas> = MutableLiveData()
    val adList: MutableLiveData<ADListResponse> = MutableLiveData()

    fun loadNavigation() {
        addDisposable(
            getApiService().getCourseUrl(RequestHelper.emptyJsonBody())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    // The safe cast leaves message null when datas is not a String, rather than
                    // throwing.
                    message.value = it.datas as? String
                }, {
                    // The fallback text is used only when the throwable carries no message.
                    showToast(it.message ?: "未知错误，请稍后重试")
                })
        )
    }


    /**
     * The callback runs on both success and failure, and loading is set afterward. This is the
     * last step of the chain begun by loadHomeBanners.
     */
    fun loadTodayUpdateList(complete: () -> Unit) {
        addDisposable(
            getApiService().fetchLikedTodayUpdates(RequestHelper.emptyJsonBody())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    // postValue queues delivery to the main thread, so observers of
                    // todayUpdateList may be notified after complete has already run.
                    todayUpdateList.postValue(it.datas)
                    complete.invoke()
                    loading.value = true
                }, {
                    NullLogger.log(it)
                    complete.invoke()
                    loading.value = true
                })
        )


    }

    @SuppressLint("CheckResult")
    fun loadModulePage(moduleNo: String, pageNum: Int) {
        // The body is {"moduleNo": moduleNo, "pageNum": pageNum}. Each response replaces
        // moduleDetail, so pages are not merged here.
        addDisposable(getApiService().queryModuleAlbums(RequestHelper.toJsonRequestBody(JSONObject().apply {
            this["moduleNo"] = moduleNo
            this["pageNum"] = pageNum
        })).observeOn(SchedulerProvider.ui())
            .subscribe({
                moduleDetail.value = it.datas
            }, {
                handleError(it)
            }))
    }

    @SuppressLint("CheckResult")
    fun loadModuleSorted(sort: Double) {
        // The body carries only the sort value; the result replaces moduleDatas.
        addDisposable(getApiService().queryHomeModuleList(RequestHelper.toJsonRequestBody(JSONObject().apply {
            this["sort"] = sort
        })).observeOn(SchedulerProvider.ui())
            .subscribe({
                moduleDatas.value = it.datas as HomeModuleDatas
            }, {
                handleError(it)
            }))
    }

    @SuppressLint("CheckResult")
    fun loadHomeBanners(sort: Double) {
        // The banner request sends an empty JSON object. The sort parameter is only passed on to
        // loadSortedHome at the end of the chain.
        addDisposable(getApiService().fetchHomeBanner(RequestHelper.toJsonRequestBody(JSONObject()))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                bannerDatas.value = it.datas

                // The continuation is the same in both branches, so a banner failure still loads
                // the rest of the home data.
                loadTodayUpdates {
                    loadSortedHome(sort)
                }
            }, {
                NullLogger.log(it)
                loadTodayUpdates {
                    loadSortedHome(sort)
                }
            }))
    }

    //模块首页数据 多请求堆叠数据展示
    fun loadSortedHome(sort: Double) {
        // Navigation and module-list responses arrive through a single subscriber. Only one error
        // handler covers both requests, and it only logs.
        val disposable: Disposable = ApiObservable.concat(
            getApiService().queryHomeNavigation(RequestHelper.toJsonRequestBody(JSONObject())),
            getApiService().queryHomeModuleList(RequestHelper.toJsonRequestBody(JSONObject().apply {
                this["sort"] = sort
            }))
        ).observeOn(SchedulerProvider.ui())
            .subscribe({
                // Dispatch uses the runtime type of datas; any response whose datas matches none
                // of the three types is ignored.
                when (it.datas) {
                    is HomeBannerDatas -> {
                        bannerDatas.value = it.datas as HomeBannerDatas
                    }
                    is HomeNavigationDatas -> {
                        navigationDatas.value = it.datas as HomeNavigationDatas
                    }
                    is HomeModuleDatas -> {
                        moduleDatas.value = it.datas as HomeModuleDatas
                    }
                }
            }, {
                NullLogger.log(it)
            })
        addDisposable(disposable)
    }

    fun loadShortMovies(complete: () -> Unit) {
        val disposable = getApiService().getShortMovieList()
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                // complete runs before shortMovieItems is set, and it also runs on failure. This
                // keeps the chain moving.
                complete()
                // A missing datas or list becomes an empty list, so observers never receive null
                // from this path.
                val list = it.datas?.list ?: CollectionUtils.emptyList()
                shortMovieItems.value = list
            }, {
                complete()
            })
        addDisposable(disposable)
    }


    fun loadTodayUpdates(complete: () -> Unit) {
        addDisposable(
            getApiService().fetchTodayUpdates(RequestHelper.toJsonRequestBody(JSONObject()))
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    // The caller's complete is passed down to loadTodayUpdateList. It therefore
                    // runs only after the short-movie request and the liked-updates request have
                    // both finished.
                    todayUpdateItems.value = it.datas

                    loadShortMovies {
                        loadTodayUpdateList(complete)
                    }
                }, {
                    NullLogger.log(it)
                    loadShortMovies {
                        loadTodayUpdateList(complete)
                    }
                })
        )
    }

    @SuppressLint("CheckResult")
    fun loadAds() {
        addDisposable(getApiService().listAds(RequestHelper.toJsonRequestBody(buildAdRequest()))
            .observeOn(SchedulerProvider.ui())
            .subscribe({
                adList.value = it
            }, {
                // Unlike the module loaders, ad failures go to showErrorToast instead of
                // handleError.
                showErrorToast(it)
            }))
    }

    /**
     * Builds {"idList": [...]} holding one fixed ID string, which loadAds sends as the request
     * body.
     */
    fun buildAdRequest(): JSONObject {
        return JSONObject().apply {
            val array = JSONArray()
            array.add("202111111443220001")
            this["idList"] = array
        }
    }
}
