/*
 * Backs a consultation-detail screen with LiveData fields that each network method fills. Each
 * method builds a request body from a fastjson JSONObject, sends it through the flip Retrofit API,
 * and assigns the response's datas, or one part of it, to the matching field. Every method returns
 * its field at once, before the request completes, so callers must observe it rather than read it.
 * Repeat calls reuse the same LiveData, so observers see each newer result. Audio questions take
 * two steps: uploadAudio uploads the file first, then passes the enriched params to submitRecord,
 * which fills replyDetail.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.RecordDetailDatas
import com.zalravia.library_model.bean.SysQuestionListBean
import com.zalravia.library_model.bean.SysQuestionListDatas
import java.io.File
import unnamed.RequestHelper
import unnamed.SchedulerProvider

open class QuestionInfoActViewModel:CommonViewModel() {

    //咨询详情
    val recordDetail: MutableLiveData<RecordDetailDatas> = MutableLiveData()

    @SuppressLint("CheckResult")
    fun fetchRecordDetail(params: JSONObject): MutableLiveData<RecordDetailDatas> {

        val disposable = getFlipRetrofitApi().queryRecordDetail(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                // Only datas is kept and the response wrapper is dropped; on failure handleError
                // runs and recordDetail keeps its previous value.
                recordDetail.value = it.datas
            }, {
                handleError(it)
            })
        addDisposable(disposable)

        return recordDetail
    }

    var recordId: MutableLiveData<String> = MutableLiveData()

    //首次保存记录并呼叫师傅
    @SuppressLint("CheckResult")
    fun fetchRecordId(params: JSONObject): MutableLiveData<String> {
        val disposable = getFlipRetrofitApi().deleteRecord(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                // The posted id is read from the request params, not the response, so observers
                // get back the id they sent once the deleteRecord call succeeds.
                recordId.value = params.getString("recordId")
            }, {
                handleError(it)
            })

        addDisposable(disposable)
        return recordId
    }

    /**
     * Filled only by submitRecord, whether or not uploadAudio took the upload path first.
     */
    var replyDetail: MutableLiveData<SysQuestionListBean> =
        MutableLiveData()
    var questionList: MutableLiveData<SysQuestionListDatas> =
        MutableLiveData()
    var secondQuestionList: MutableLiveData<SysQuestionListDatas> =
        MutableLiveData()

    //预约状态
    var result: MutableLiveData<String> = MutableLiveData()

    //音频文件+提交师傅提问
    @SuppressLint("CheckResult")
    fun uploadAudio(params: JSONObject, audioFile: File?): MutableLiveData<SysQuestionListBean> {
        if (audioFile != null) {
            val disposable = getCommonApis().uploadFile(RequestHelper.createMultipartBody(audioFile))
                .observeOn(SchedulerProvider.io())
                .subscribe({ result ->
                    val audios = result.datas?.path + "||" + params.get("audios")
                    // audios joins the uploaded path and the caller's audios value with "||": path
                    // a.mp3 and audios 12 give a.mp3||12. A null path becomes the text null, and a
                    // missing audios key gives a.mp3||null. The single string is wrapped in a
                    // one-element array under audioList.
                    val audioList = JSONArray()
                    audioList.add(audios)
                    params.put("audioList", audioList)
                    submitRecord(params)
                }, {
                    // On upload failure only a toast is shown; submitRecord is never called, so
                    // replyDetail stays unchanged.
                    showErrorToast(it)
                })
            addDisposable(disposable)

        } else {
            // Without a file the params are sent unchanged, with no audioList key added.
            submitRecord(params)
        }
        // Returned before either request finishes; the value arrives later through submitRecord.
        return replyDetail
    }


    //提交提问
    @SuppressLint("CheckResult")
    fun submitRecord(params: JSONObject) {
        val disposable = getFlipRetrofitApi().insertRecordReply(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                // Only thisReplyDetail is posted, so a response with null datas posts null to
                // observers.
                replyDetail.value = it.datas?.thisReplyDetail
            }, {
                showErrorToast(it)
            })
        addDisposable(disposable)
    }

    //获取师傅预约状态
    @SuppressLint("CheckResult")
    fun fetchResult(params: JSONObject): MutableLiveData<String> {

        val disposable = getFlipRetrofitApi().likeRecord(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                // The appointment status string is posted as returned; errors only show a toast.
                result.value = it.datas
            }, {
                showErrorToast(it)
            })
        addDisposable(disposable)

        return result
    }

    //咨询中用户问师傅问题列表获取
    @SuppressLint("CheckResult")
    fun fetchQuestionList(params: JSONObject): MutableLiveData<SysQuestionListDatas> {
        getFlipRetrofitApi().queryRecordPageList(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                // Each call replaces the whole page of questions rather than appending to it.
                questionList.value = it.datas
            }, {
                handleError(it)
            })
        return questionList
    }

    //选择问题 咨询师傅的回答获取
    @SuppressLint("CheckResult")
    fun fetchSecondQuestionList(params: JSONObject): MutableLiveData<SysQuestionListDatas> {

        getFlipRetrofitApi().queryRecordReplyPage(RequestHelper.toJsonRequestBody(params))
            .observeOn(SchedulerProvider.io())
            .subscribe({
                secondQuestionList.value = it.datas
            }, {
                // A failure shows the no-data empty page instead of an error toast, and
                // secondQuestionList keeps its old value.
                showEmptyPage(EmptyPageBean(pageType = EmptyPageBean.EMPTY_TYPE_NO_DATA_SYS_QA_INFO_RCV))
            })

        return secondQuestionList
    }
}
