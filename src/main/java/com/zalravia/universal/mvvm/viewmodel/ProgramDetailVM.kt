/*
 * Loads program details, the user's last-study record and paged program item lists, and publishes
 * each result into a LiveData field for observers. It uses two transports. One is Rx service
 * calls, whose subscriptions go to addDisposable. The other is callback-based GET requests through
 * HttpHelper.get3, with URLs built by string concatenation. Content from loadProgramContent or
 * loadColumnPrograms lands in contentData. Item pages from loadPrograms or loadItemsPage land in
 * itemData, flagged with end and needReplace so observers can append or replace. Content failures
 * show a toast, while item failures post a default or status-1024 entity.
 */
package com.zalravia.universal.mvvm.viewmodel

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.ProgramLastStudyDatas
import com.zalravia.universal.base.BaseUI
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import java.net.URLEncoder
import unnamed.ApiServiceProvider
import unnamed.ErrorLogger
import unnamed.HttpHelper
import unnamed.ListHelper
import unnamed.MutedLog
import unnamed.LoggingCallback
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.UserSession
import unnamed.ApiUrl
import unnamed.JsonParser

class ProgramDetailVM : CommonViewModel() {
    val contentData = MutableLiveData<CategoryProgramContentEntity>()
    val itemData = MutableLiveData<CategoryProgramItemEntity>()
    /**
     * Filled only by onLastStudyLoaded; the private setter lets outside code observe this LiveData
     * but not swap the instance.
     */
    var lastStudyData = MutableLiveData<ProgramLastStudyDatas>()
        private set

    @SuppressLint("CheckResult")
    fun loadLastStudy(prefix: String) {
        val body = JSONObject().apply {
            put("user_id", UserSession.userId)
            put("prefix", prefix)
        }
        // Results are moved to the UI scheduler because onLastStudyLoaded uses setValue, which
        // must run on the main thread. Errors are only logged, leaving lastStudyData unchanged.
        getCommonApisInstance()
            .queryLastStudyRecord(RequestHelper.toJsonRequestBody(body))
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                { onLastStudyLoaded(it) },
                { ErrorLogger.error(it) }
            ).also { addDisposable(it) }
    }

    private fun onLastStudyLoaded(response: CommonResponse<ProgramLastStudyDatas>) {
        lastStudyData.value = response.datas
    }

    fun loadProgramContent(prefix: String) {
        // The prefix is appended to the base URL as given, with no encoding.
        val url = ApiUrl.getInstance().fetchProgramsUrl + prefix
        BaseUI.showDefaultTag("获取节目信息 $url")
        val params = RequestParams(url)
        params.addHeader("Accept", "application/json")
        HttpHelper.getInstance().get3(params, object : LoggingCallback<String>() {
            override fun onSuccess(result: String) {
                val categoryProgramContentEntity: CategoryProgramContentEntity = JsonParser().fromJson(result, CategoryProgramContentEntity::class.java)
                // Only status 1001 counts as success. Any other status shows the server message,
                // or the fixed failure text when message is null.
                if (categoryProgramContentEntity.status == 1001) {
                    contentData.value = categoryProgramContentEntity
                } else {
                    showToast(categoryProgramContentEntity.message ?: "节目详情加载失败，请稍后重试")
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                showToast("节目详情加载失败，请稍后重试")
            }

            // Cancellation and completion do nothing, so a cancelled request leaves contentData as
            // it was.
            override fun onCancelled(cec: Callback.CancelledException) {}
            override fun onFinished() {}
        })
    }

    fun loadColumnPrograms(columnId: String?) {
        val bodyJson = JSONObject().apply {
            put("columnId", columnId)
        }
        // The request body carries only columnId, and the reply holds a single DatasBean rather
        // than a list.
        ApiServiceProvider.createFlipApi()
            .uploadColumnSingle(RequestHelper.toJsonBody(bodyJson))
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                { onContentLoaded(it) },
                { onContentError(it) }
            ).also { addDisposable(it) }
    }

    private fun onContentLoaded(response: CommonResponse<CategoryProgramContentEntity.DatasBean>) {
        val result = response.datas
        // A null datas leaves contentData untouched. Otherwise the single bean is wrapped into a
        // list via ListHelper.toList, giving observers the same shape that loadProgramContent
        // delivers.
        result?.let {
            contentData.value = CategoryProgramContentEntity().apply {
                datas = ListHelper.toList(it)
            }
        }
    }

    private fun onContentError(error: Throwable) {
        showToast("节目详情加载失败，请稍后重试")
    }

    fun loadPrograms(isRefresh: Boolean, needReplace: Boolean, pageNum: Int, sub_category: String,
                     prefix: String, descPosition: Boolean, list: MutableList<CategoryProgramItemEntity.DatasBean>, searchKey: String ) {
        // Example: sub_category "A" adds "&subCategory=A", while an empty or null value adds
        // nothing.
        val subCategoryParam = if (!TextUtils.isEmpty(sub_category)) "&subCategory=$sub_category" else ""
        val url: String
        // A refresh addresses pages by pageNumber. desc is inverted from descPosition: false sends
        // desc=1 and true sends desc=0. A non-empty searchKey adds a UTF-8 URL-encoded keyword.
        if (isRefresh) {
            url = if (searchKey.isEmpty()) {
                ApiUrl.getInstance().programItemUrl + prefix + subCategoryParam + "&pageNumber=" + pageNum + "&pageSize=20&desc=" + if (!descPosition) 1 else 0
            } else {
                ApiUrl.getInstance().programItemUrl + prefix + subCategoryParam + "&pageNumber=" + pageNum + "&pageSize=20&desc=" + (if (!descPosition) 1 else 0) + "&keyword=" + URLEncoder.encode(searchKey, "UTF-8")
            }
        } else {
            // The next page continues after the last item already loaded
            var fileName = ""
            var position = ""
            // With an empty list, both fileName and orderNo go out as empty values.
            if (list.size > 0) {
                fileName = list[list.size - 1]?.filename ?: ""
                position = "" + list[list.size - 1]?.order_no
            }
            // Paging here uses the last item's fileName and orderNo as a cursor, so no pageNumber
            // is sent.
            url = ApiUrl.getInstance().programItemUrl + prefix + subCategoryParam + "&fileName=" + fileName + "&pageSize=20" + "&orderNo=" + position + "&desc=" + if (!descPosition) 1 else 0
        }
        BaseUI.showDefaultTag("programeItem " + url)
        val params = RequestParams(url)
        params.addHeader("Accept", "application/json")
        HttpHelper.getInstance().get3(params, object : LoggingCallback<String>() {
            override fun onSuccess(result: String) {
                MutedLog.debug("url:$url \n result:$result")
                val categoryProgramItemEntity: CategoryProgramItemEntity = JsonParser().fromJson(result, CategoryProgramItemEntity::class.java)
                if (1001 == categoryProgramItemEntity.status) {
                    val datas = categoryProgramItemEntity.datas
                    // A page shorter than the fixed page size of 20 marks the end. For example, 13
                    // items returned sets end, and so does a null datas.
                    if (datas == null || datas.size < 20) {
                        categoryProgramItemEntity.end = true
                    }
                    // Replace is forced for the first page. For example, needReplace false with
                    // pageNum 0 still yields true.
                    categoryProgramItemEntity.needReplace = needReplace or (pageNum == 0)
                    // postValue lets this run from whatever thread get3 calls back on.
                    itemData.postValue(categoryProgramItemEntity)
                } else {
                    // A non-1001 status posts a default entity, so observers still receive a value
                    // on failure.
                    itemData.postValue(CategoryProgramItemEntity())
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                itemData.postValue(CategoryProgramItemEntity())
            }

            override fun onCancelled(cec: Callback.CancelledException) {}
            override fun onFinished() {}
        })
    }

    /**
     * desc is 0 only when isDesc is true; false or null sends 1, matching the inversion used in
     * loadPrograms.
     */
    fun loadItemsPage(columnId: String?, pageNum: Int?, isDesc: Boolean?, keyword: String?) {
        val bodyJson = JSONObject().apply {
            put("columnId", columnId)
            put("pageSize", 20)
            put("pageNum", pageNum)
            put("keyword", keyword)
            put("desc", if (isDesc == true) 0 else 1)
        }
        ApiServiceProvider.createFlipApi()
            .queryColumnItems(RequestHelper.toJsonBody(bodyJson))
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                { response -> onItemsLoaded(pageNum, response) },
                { error -> onItemError(error) }
            ).also { addDisposable(it) }
    }

    private fun onItemsLoaded(pageNum: Int?, response: CommonResponse<MutableList<CategoryProgramItemEntity.DatasBean>>) {
        response.datas?.let { datas ->
            itemData.postValue(CategoryProgramItemEntity().apply {
                status = 1001
                // A null pageNum counts as not the first page, so needReplace becomes false.
                needReplace = pageNum?.let { it == 0 } ?: false
                this.datas = ArrayList(datas)
                // Uses the same 20-item page size as the request, so 20 items means more may
                // follow and 19 marks the end. A null datas posts nothing at all.
                end = datas.size < 20
            })
        }
    }

    private fun onItemError(error: Throwable) {
        itemData.postValue(
            CategoryProgramItemEntity().apply {
                // Status 1024 lets observers tell a request error apart from a 1001 success and
                // from the empty entity posted by loadPrograms.
                status = 1024
            }
        )
        ErrorLogger.error(error)
    }
}
