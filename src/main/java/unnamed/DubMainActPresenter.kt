/*
 * Drives a dubbing screen. It fetches category lists, material details and module sections over
 * HTTP and passes the parsed results to the attached view. It also runs FFmpeg commands that
 * extract or mix audio and video, and it publishes the finished work. Publishing chains an OSS
 * upload, which emits the object key, into a POST that carries the file URL built from that key,
 * then switches to the main thread for the view. FFmpeg callbacks reach the view through
 * coroutines on the main dispatcher, and each HTTP loader force-unwraps progressView, so it must
 * be set before they are called.
 */
package unnamed

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zalravia.common.CommonApplication
import com.zalravia.common.bean.Result
import com.zalravia.common.http.observable.HttpObservable
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.ffmpeg.FFmpegCmd
import com.zalravia.ffmpeg.FFmpegOnHandleListener
import com.zalravia.universal.others.flipped.bean.DubClassifyBean
import com.zalravia.universal.others.flipped.bean.DubIntentParam
import com.zalravia.universal.others.flipped.bean.DubMainSectionBean
import com.zalravia.universal.others.flipped.bean.DubMoudleResponse
import com.zalravia.universal.others.flipped.bean.MateriaClassifyListResponse
import com.zalravia.universal.others.flipped.bean.MateriaClassifyResponse
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean
import com.zalravia.universal.others.flipped.bean.MaterialDetailResponse
import com.zalravia.universal.others.flipped.bean.SRTBean
import com.zalravia.universal.others.flipped.bean.UploadProductionDatas
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call

class DubMainActPresenter: BasePresenter<ViewScope, DubbingView>() {
    /**
     * Holds the subscription that submitWork creates on each call, so detach can dispose all of
     * them at once.
     */
    private val disposables = CompositeDisposable()

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Builds an argument array that copies the audio stream out of a video without re-encoding;
     * -vn drops the video and -y overwrites an existing output. The string is split on single
     * spaces, so neither path may contain a space. Example: a.mp4 and b.aac give [ffmpeg, -i,
     * a.mp4, -acodec, copy, -vn, b.aac, -y].
     */
    fun buildExtractAudioCmd(videoPath: String, audioPath: String): Array<String> {
        // 抽取音频命令,不进行重编码
        val extractAudioCmd = String.format("ffmpeg -i %s -acodec copy -vn %s -y", videoPath, audioPath)
        return Regex(" ").split(extractAudioCmd, 0).toTypedArray()
    }

    /**
     * Fetches the category list. Only when it has at least one entry does it put a synthetic entry
     * named 全部分类 (with no other fields set) in front, cache the combined list as JSON under
     * CLASSIFY_LIST, and show it. An empty or unparsable response shows nothing and reports no
     * error.
     */
    fun loadClassifyList(){
        ApiRequestHelper.requestJson(
            ApiConfig.getInstance().dubClassifyListUrl,
            JSONObject(), hideFirst = false, progressView = progressView!!,
            callback = object : ResponseCallback {
                override fun onSuccess(call: Call<ResponseBody?>?, response: String?) {
                    super.onSuccess(call, response)
                }

                override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                    // Transport failures show the no-network state with the throwable's message,
                    // which may be null.
                    view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, t?.message)
                }

                override fun onError(call: Call<ResponseBody?>?, t: Throwable?) {
                    super.onError(call, t)
                }

                override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                    val responseData = JsonParser().fromJson(response, MateriaClassifyListResponse::class.java)
                    // The elvis binds tighter than the comparison, so a null response, data or
                    // list counts as size 0. The block therefore runs only for a non-empty list,
                    // which is what the !! on the list relies on.
                    if(responseData?.datas?.classifyList?.size?:0>0){
                        val dataList = arrayListOf<DubClassifyBean>()
                        val dubClassifyBean = DubClassifyBean().also {
                            it.classifyName = "全部分类"
                        }
                        dataList.add(dubClassifyBean)
                        dataList.addAll(responseData.datas?.classifyList!!)

                        // The cache stores the list with the synthetic first entry included, so
                        // anything that reads CLASSIFY_LIST sees it as well.
                        DefaultPrefs.putString(CommonApplication.getInstance(), DefaultPrefs.CLASSIFY_LIST, JsonParser().toJson(dataList))
                        view?.showClassifyList(dataList)
                    }
                }
            })
    }

    /**
     * The upload does not start when this is called; it starts when the observable is subscribed,
     * and on success it emits the OSS object key.
     */
    fun createMixObservable(
        materialNo:String,
        localVideoPath: String
    ): ApiObservable<String> {
        return ApiObservable.create<String> { emitter ->
            uploadVideoToOss(materialNo, localVideoPath, emitter)
        }
    }

    /**
     * Uploads the local file under an object key built from the material number and the current
     * user id. On success, that key is passed to the emitter. On failure, an error is emitted
     * whose message is the service exception's raw message, which is null when only a client
     * exception occurred.
     */
    private fun uploadVideoToOss(materialNo: String, localVideoPath: String, emitter: Emitter<String>) {
        val userId: String = UserSession.getUserId()
        val objectKey: String = OssConfig.buildWorkObjectKey(materialNo, userId)
        OssUploader.uploadFile(objectKey = objectKey, localFilePath = localVideoPath, completedCallback = object: OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                MutedLog.debug("PutObject", "UploadSuccess")
                MutedLog.debug("ETag", result.eTag)
                MutedLog.debug("RequestId", result.requestId)
                emitter.onNext(objectKey)
            }

            override fun onFailure(
                request: PutObjectRequest,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                emitter.onError(Throwable(serviceException?.rawMessage))
                // 请求异常
                clientExcepion?.printStackTrace()
                // Client exceptions are only printed; service exceptions also log their error
                // code, request id, host id and raw message.
                if (serviceException != null) {
                    // 服务异常
                    serviceException.errorCode.apply { MutedLog.error("ErrorCode", this) }
                    serviceException.requestId.apply { MutedLog.error("RequestId", this) }
                    serviceException.hostId.apply { MutedLog.error("HostId", this) }
                    serviceException.rawMessage.apply { MutedLog.error("RawMessage", this) }
                }
            }
        }, progressCallback = { request, currentSize, totalSize ->
            logUploadProgress(request, currentSize, totalSize)
        })
    }

    private fun logUploadProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
        StringBuilder()
            .append("currentSize: ").append(currentSize).append(" totalSize: ").append(totalSize)
    }

    /**
     * Puts the playable URL derived from the uploaded object key into the caller's params,
     * changing that JSONObject in place, and returns the publish POST as an observable.
     */
    private fun postWorkWithVideoUrl(params:JSONObject,id: String): ApiObservable<Result<String>> {

        params.put("workPlayVideoUrl",  OssConfig.buildFileUrl(id))
        return HttpObservable.postStringObservable(ApiConfig.getInstance().dubWorkPublishUrl, params, progressView)
    }

    /**
     * Publishes a work. It shows a progress message and uploads the file at outPath. On the IO
     * scheduler it then posts params with the resulting URL, and it delivers either the result or
     * the error on the main thread. Both outcomes hide the loading message.
     */
    @SuppressLint("CheckResult")
    fun submitWork(
        materialNo: String,
        outPath: String,
        params:JSONObject){
        progressView?.showMessage("作品发布中...")
        createMixObservable(materialNo,outPath)
            ?.subscribeOn(IoScheduler.io())
            ?.observeOn(IoScheduler.io())?.flatMap {
               // The value here is the object key that the upload emitted, not a URL;
               // postWorkWithVideoUrl turns it into one.
               postWorkWithVideoUrl(params,it)
            }?.observeOn(SchedulerProvider.mainThread())
            ?.subscribe(
                { result -> onUploadProductionSuccess(result) },
                { throwable -> onUploadProductionError(throwable) }
            )?.apply a@{
                // The labelled this is the Disposable returned by subscribe, kept so detach can
                // dispose it.
                addDisposable(this@a)
            }
    }

    private fun onUploadProductionSuccess(result: Result<String>) {

        // The result's datas is cast to a String and parsed as UploadProductionDatas; a non-string
        // datas fails the cast.
        val responseData = JsonParser().fromJson(result.datas as String?, UploadProductionDatas::class.java)
        progressView?.hideLoading()
        view?.showUploadResult(responseData)
    }
    /**
     * Any upload or publish error passes null to the view, which is how the view learns that
     * publishing failed; the throwable itself is not inspected.
     */
    private fun onUploadProductionError(throwable: Throwable) {        // 上传失败
        progressView?.hideLoading()
        view?.showUploadResult(null)
    }

    /**
     * Runs one FFmpeg command; only exit code 0 sets the view to submitting. mixAudioAndVideo
     * calls it for its second step, and it can also be called directly.
     */
    @SuppressLint("CheckResult")
    fun runFfmpeg(mixCmd:Array<String>){
        FFmpegCmd.execute(mixCmd, object : FFmpegOnHandleListener {
            override fun onBegin() {

            }

            override fun onEnd(rc: Int, resultMsg: String) {
                // onEnd is called from the FFmpeg callback, so the view update is posted to the
                // main dispatcher. A non-zero exit code reports an error instead of submitting.
                GlobalScope.launch(Dispatchers.Main) {
                    if (rc == 0) {
                        view?.setSubmitting(true)
                    } else {
                        view?.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, "配音作品生成失败")
                    }
                }
            }

            override fun onMsg(msg: String) {

            }

            override fun onProgress(progress: Int, pts: Int) {
            }
        })
    }

    /**
     * Requests a material's details with the caller's params. A null response or null datas shows
     * a load-failed state with the server's message, and otherwise the details go to
     * showMaterialDetail.
     */
    fun loadMaterialDetail(params: JSONObject) {
        ApiRequestHelper.requestJson(ApiConfig.getInstance().dubMaterialDetailUrl, params, hideFirst = false, progressView = progressView!!, callback = object : ResponseCallback {
            override fun onSuccess(call: Call<ResponseBody?>?, response: String?) {
                super.onSuccess(call, response)
            }

            override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, t?.message)
            }

            override fun onError(call: Call<ResponseBody?>?, t: Throwable?) {
                super.onError(call, t)
            }

            override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                val responseData = JsonParser().fromJson(response, MaterialDetailResponse::class.java)
                if (responseData==null||responseData.datas == null) {
                    view?.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, responseData?.message)
                    return
                }
                view?.showMaterialDetail(responseData.datas!!)
            }
        })
    }

    /**
     * 作品
     */
    fun loadMaterialDetailByNo(params: JSONObject) {
        // Uses the same parsing, response type and error handling as loadMaterialDetail but
        // requests the work detail URL, so both paths end in showMaterialDetail.
        ApiRequestHelper.requestJson(ApiConfig.getInstance().dubWorkDetailUrl, params, hideFirst = false, progressView = progressView!!, callback = object : ResponseCallback {
            override fun onSuccess(call: Call<ResponseBody?>?, response: String?) {
                super.onSuccess(call, response)
            }

            override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, t?.message)
            }

            override fun onError(call: Call<ResponseBody?>?, t: Throwable?) {
                super.onError(call, t)
            }

            override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                val responseData = JsonParser().fromJson(response, MaterialDetailResponse::class.java)
                if (responseData==null||responseData.datas == null) {
                    view?.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, responseData?.message)
                    return
                }
                view?.showMaterialDetail(responseData.datas!!)
            }
        })
    }

    /**
     * Extracts the audio track with buildExtractAudioCmd; when FFmpeg ends, it tells the view that
     * the background track is ready.
     */
    @SuppressLint("CheckResult")
    fun extractAudioFromVideo(videoPath:String,audioPath:String){
        FFmpegCmd.execute(buildExtractAudioCmd(videoPath,audioPath), object : FFmpegOnHandleListener {
            override fun onBegin() {

            }

            override fun onEnd(rc: Int, resultMsg: String) {
                // rc is not checked here, so the view is refreshed whatever the exit code.
                GlobalScope.launch(Dispatchers.Main) {
                    view?.onBackgroundTrackReady(true)
                }
            }

            override fun onMsg(msg: String) {

            }

            override fun onProgress(progress: Int, pts: Int) {
            }
        })

    }

    fun loadMaterialClassifyDetail(params:JSONObject){
        // Loads one category's materials with the caller's params; the null checks match
        // loadMaterialDetail, and the result goes to showMateriaClassify.
        ApiRequestHelper.requestJson(ApiConfig.getInstance().dubMateriaClassifyUrl, params, hideFirst = false, progressView = progressView!!, callback = object : ResponseCallback {
            override fun onSuccess(call: Call<ResponseBody?>?, response: String?) {
                super.onSuccess(call, response)
            }

            override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, t?.message)
            }

            override fun onError(call: Call<ResponseBody?>?, t: Throwable?) {
                super.onError(call, t)
            }

            override fun onResponse(call: Call<ResponseBody?>?, response: String) {
                val responseData = JsonParser().fromJson(response, MateriaClassifyResponse::class.java)
                if (responseData==null||responseData.datas == null) {
                    view?.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, responseData?.message)
                    return
                }
                view?.showMateriaClassify(responseData.datas!!)
            }
        })
    }




    /**
     * 展开分类列表和素材详情
     */
    fun loadDubModules() {
        // Loads the module list and flattens it into header and item entries for a sectioned list;
        // a null response or null datas shows a load-failed state.
        ApiRequestHelper.requestJson(
                ApiConfig.getInstance().dubModuleListUrl,
                JSONObject(),
                hideFirst = false,
                progressView = progressView!!,
                callback = object : ResponseCallback {
                    override fun onSuccess(call: Call<ResponseBody?>?, response: String?) {
                        super.onSuccess(call, response)
                    }

                    override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                        view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, t?.message)
                    }

                    override fun onError(call: Call<ResponseBody?>?, t: Throwable?) {
                        super.onError(call, t)
                    }

                    override fun onResponse(call: Call<ResponseBody?>?, response: String) {

                        val responseData = JsonParser().fromJson(response, DubMoudleResponse::class.java)
                        if (responseData==null||responseData.datas == null) {
                            view?.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, responseData?.message)
                            return
                        }
                        // Each module that has at least one material adds a header entry, built
                        // from true and the module, followed by one entry per material. Modules
                        // with no materials, or a null list, are skipped. Example: module A with
                        // materials a1 and a2 and module B with none give [A header, a1, a2].
                        val sectionList=arrayListOf<DubMainSectionBean>()
                        responseData.datas?.moduleList?.forEach {
                            if(it.moduleMateriaList?.size?:0>0){
                                sectionList.add(DubMainSectionBean(true,it))
                                it.moduleMateriaList?.forEach {
                                    sectionList.add(DubMainSectionBean(it))
                                }
                            }
                        }
                        view?.showSectionList(sectionList)
                    }

                }
        )
    }


    /**
     * Executes the audio-mix command first; the video command goes to runFfmpeg, whose exit code
     * decides whether the view is set to submitting.
     */
    fun mixAudioAndVideo(mixAudioForCmd:Array<String>,mixVideocmd:Array<String>){
        FFmpegCmd.execute(mixAudioForCmd, object : FFmpegOnHandleListener {
            override fun onBegin() {

            }

            // The video command starts only after the audio command ends, so it can read the audio
            // output. A non-zero exit code reports an error instead of running it.
            override fun onEnd(rc: Int, resultMsg: String) {
                if (rc == 0) {
                    runFfmpeg(mixVideocmd)
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        view?.onError(QMUIEmptyViewCustom.TYPE_LOAD_FAILED, "配音作品生成失败")
                    }
                }
            }

            override fun onMsg(msg: String) {

            }

            override fun onProgress(progress: Int, pts: Int) {
            }
        })
    }

    /**
     * Averages the four per-sentence scores over srtDatas and packs them, with the serialized
     * material and the mixed video path, into the intent parameter. A sentence with no result adds
     * 0 to each total but still counts in the divisor. Example: suggested scores 80 and missing
     * give (80 + 0) / 2 = 40.
     */
    fun buildDubIntentParam(srtDatas:ArrayList<SRTBean>?,materia: MaterialDetailBean?,mixVideoPath:String):DubIntentParam{
        var totalAccuracyScore=0.0
        var totalFluencyScore=0.0
        var totalCompletionScore=0.0
        var totalSuggestedScore=0.0
        srtDatas?.forEach { data ->
            totalSuggestedScore += data.stResult?.result?.suggestedScore?.toDouble() ?:0.0
            totalAccuracyScore += data.stResult?.result?.pronAccuracy?.toDouble() ?:0.0
            totalFluencyScore += data.stResult?.result?.pronFluency?.toDouble() ?:0.0
            totalCompletionScore += data.stResult?.result?.pronCompletion?.toDouble() ?:0.0

        }
        // srtDatas must be non-null here, or !! throws a NullPointerException. An empty list makes
        // each average 0.0/0, which is NaN; NaN is not below 0, and toInt later turns it into 0.
        var allpronAccuracy =  totalAccuracyScore/srtDatas!!.size//准确度
        var allpronFluency =  totalFluencyScore/srtDatas.size//流利度
        var allpronCompletion =  totalCompletionScore/srtDatas.size//完整度
        var allSuggestedScore =  totalSuggestedScore/srtDatas.size //分数

        // Only the three sub-scores are clamped at 0; the averaged suggested score is passed on
        // unchanged.
        if(allpronAccuracy<0){//防止出现负数分数
            allpronAccuracy = 0.0
        }
        if(allpronFluency<0){//防止出现负数分数
            allpronFluency = 0.0
        }
        if(allpronCompletion<0){//防止出现负数分数
            allpronCompletion = 0.0
        }
        MutedLog.debug("pronAccuracy:"+allpronAccuracy+"   pronFluency:"+allpronFluency+"   pronCompletion:"+allpronCompletion)

        return DubIntentParam().also {
            // toInt truncates toward zero, so an average of 79.9 is stored as 79.
            it.score = allSuggestedScore.toInt()
            it.pronAccuracy = allpronAccuracy.toInt()
            it.pronFluency = allpronFluency.toInt()
            it.pronCompletion = allpronCompletion.toInt()
            it.materiaJson = JSON.toJSONString(materia)
            it.mixVideoPath = mixVideoPath
            // Logs the whole parameter as fastjson serializes it, including the material JSON and
            // the video path.
            MutedLog.debug(JSON.toJSON(it))
        }
    }

    /**
     * Disposing pending subscriptions stops upload or publish results from reaching a detached
     * view; clear leaves the container usable for later subscriptions.
     */
    override fun detach() {
        disposables.clear()
    }
}
