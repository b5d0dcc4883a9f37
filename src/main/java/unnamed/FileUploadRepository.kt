/*
 * Sends the app's network requests through a base repository. Most methods turn a JSONObject into
 * a JSON request body, call one ApiService endpoint from getValue(), and pass the observable to
 * request() or requestWithParams() together with a new MutableLiveData, which is what they return.
 * submitUnitRecord is the exception. It builds one JSONObject and combines an image upload and an
 * audio upload with zip. Each upload writes its list of server paths into that shared object as a
 * side effect, and insertRecord is called only after zip has both results, so the posted body
 * already holds imageList and audioList.
 */
package unnamed

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.base.Resource
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.MessageBean
import com.zalravia.library_model.bean.RefreshTokenDatas
import com.zalravia.library_model.bean.UpLoadFileDatas
import com.zalravia.library_model.db.ProgramInfoTable
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.library_model.renrabex_entity.RecordModel
import com.zalravia.library_model.renrabex_entity.SearchContentModel
import java.io.File

class FileUploadRepository : BaseRepository<ApiService>() {

    //上传单词学习录音数据
    fun uploadRecords(
        jsonObject: JSONObject,
        recordList: List<RecordModel>?
    ): ApiObservable<Array<String>> {
        // A null or empty recordList still writes an empty audioList and emits a single
        // placeholder array, so zip in submitUnitRecord always gets a value from this source.
        return if (!ListUtils.isEmpty(recordList)) {
            val files: MutableList<File> = ArrayList()
            //音频时长集合
            val timeList: MutableList<String> = ArrayList()

            // A record is kept only if time_total and path_own are both non-empty and path_own
            // names an existing regular file. files and timeList grow together, so timeList[i] is
            // the duration of files[i].
            for (recordModel in recordList!!) {
                val timeEmpty = TextUtils.isEmpty(recordModel.time_total)
                val audioEmpty = TextUtils.isEmpty(recordModel.path_own)
                if (!timeEmpty && !audioEmpty) {
                    val file = File(recordModel.path_own)
                    if (file.isFile) {
                        files += file
                        timeList += recordModel.time_total
                    }
                }
            }

            // The upload results are later paired with timeList by position in uploadAudioList, so
            // the order of files must not change.
            FlowFactory.multipleFileUpload(1, files)
                .flatMap { t -> uploadAudioList(jsonObject, timeList, t) }
        } else {
            jsonObject.put("audioList", ArrayList<Any>())
            ApiObservable.just(arrayOf("audio_url"))
        }
    }

    /**
     * Works like uploadRecords. With no images it writes an empty imageList and emits a
     * placeholder array; otherwise it uploads the files and lets uploadImageList write the
     * returned paths.
     */
    fun uploadImages(jsonObject: JSONObject, imageFileList: List<File>?): ApiObservable<Array<String>> {
        //图片
        return if (!ListUtils.isEmpty(imageFileList)) {
            FlowFactory.multipleFileUpload(
                0,
                imageFileList
            ).flatMap { t -> uploadImageList(jsonObject, t) }
        } else {
            jsonObject.put("imageList", ArrayList<Any>())
            ApiObservable.just(arrayOf("image_url"))
        }
    }

    /**
     * On success the posted object holds unitNo, text (only if non-empty), imageList and
     * audioList, for example {unitNo:"U1", imageList:[...], audioList:["p||12"]}.
     */
    fun submitUnitRecord(
        unitNo: String,
        text: String?,
        imageFileList: List<File>,
        recordList: List<RecordModel>
    ): MutableLiveData<Resource<String>> {
        val objData = MutableLiveData<Resource<String>>()
        val jsonObject = JSONObject()

        //节课编号
        jsonObject["unitNo"] = unitNo

        //笔记内容
        if (!TextUtils.isEmpty(text)) {
            jsonObject["text"] = text
        }
        val list: MutableList<ApiObservable<out Array<String>>> =
            ArrayList()
        // The image upload goes into the zip list first and the audio upload second.
        list.add(uploadImages(jsonObject, imageFileList))
        list.add(uploadRecords(jsonObject, recordList))


        // zip emits once both uploads have emitted. The combiner's string goes to postUnitText,
        // which builds its body only from jsonObject.
        return request(
            ApiObservable.zip(
                list
            ) { objects: Array<Any?> -> combineUploadResults(objects) }
                .flatMap { t: String ->
                    postUnitText(
                        jsonObject,
                        t
                    )
                }, objData
        )
    }


    //zip的合并函数：遍历上传结果，固定返回空字符串
    private fun combineUploadResults(objects: Array<Any?>): String {
        if (!isEmptyArray(objects)) {
            for (obj in objects) {
                // The cast holds because both zipped sources emit Array<String>.
                val hash = obj as Array<*>
                for (str in hash) {
                }
            }
        }
        return ""
    }

    fun isEmptyArray(arr: Array<*>?): Boolean {
        return arr == null || arr.isEmpty()
    }

    //上传复习内容
    private fun postUnitText(jsonObject: JSONObject, hash: String): ApiObservable<CommonResponse<String>> {
        // The body is serialized at this point, after both upload callbacks have put their lists
        // into jsonObject.
        val fetchText =
            RequestHelper.toJsonRequestBody(jsonObject)
        return getValue().insertRecord(fetchText)
    }

    //上传图片集合
    private fun uploadImageList(
        jsonObject: JSONObject,
        result: List<UpLoadFileDatas>
    ): ApiObservable<Array<String>> {

        // Paths keep the order of the upload result. An empty result still writes an empty
        // imageList.
        val imageList: MutableList<String> = ArrayList()
        if (!ListUtils.isEmpty(result)) { //非空
            for (image in result) {
                imageList += image.path
            }
        }

        val array = imageList.toTypedArray()
        jsonObject.put("imageList", array)

        return ApiObservable.just(array)
    }

    //上传音频集合
    private fun uploadAudioList(
        jsonObject: JSONObject,
        timeList: List<String>,
        result: List<UpLoadFileDatas>
    ): ApiObservable<Array<String>> {
        //拼接字符串
        val audiosHashList: MutableList<String> = ArrayList()
        if (!ListUtils.isEmpty(result)) { //非空
            var index = 0
            for (data in result) {
                // Each entry is path, "||", then duration, e.g. path "a/1.mp3" with time "12"
                // gives "a/1.mp3||12". Pairing is by index, so result must be in the order the
                // files were sent and no longer than timeList, or timeList[index] throws.
                audiosHashList += (data.path + "||" + timeList[index])
                index++
            }
        }
        val array = audiosHashList.toTypedArray()
        jsonObject.put("audioList", array)

        return ApiObservable.just(array)
    }

    //登录
    fun login(params: JSONObject): MutableLiveData<Resource<LoginDatas>> {
        val userLogin =
            MutableLiveData<Resource<LoginDatas>>()

        val jsonRequestBody =
            RequestHelper.toJsonRequestBody(params)

        return request(getValue().bindMobile(jsonRequestBody), userLogin)
    }

    //点击热搜查询
    fun queryInfo(params: JSONObject): MutableLiveData<Resource<DataObject>> {
        val hotSearch =
            MutableLiveData<Resource<DataObject>>()

        val jsonRequestBody =
            RequestHelper.toJsonRequestBody(params)

        return request(getValue().fetchHotSearchList(jsonRequestBody), hotSearch)
    }

    //查询留言
    fun fetchMessage(params: JSONObject): MutableLiveData<Resource<MessageBean>> {
        val messageBean =
            MutableLiveData<Resource<MessageBean>>()

        val jsonRequestBody =
            RequestHelper.toJsonRequestBody(params)

        return request(getValue().queryMessagePage(jsonRequestBody), messageBean)
    }

    //留言/已读
    fun fetchText(params: JSONObject): MutableLiveData<Resource<String>> {
        val objData =
            MutableLiveData<Resource<String>>()

        val jsonRequestBody =
            RequestHelper.toJsonRequestBody(params)

        return request(getValue().markMessageRead(jsonRequestBody), objData)
    }

    //查询课本信息
    fun fetchProgramInfo(params: JSONObject): MutableLiveData<Resource<ProgramInfoTable>> {
        val programInfoTable =
            MutableLiveData<Resource<ProgramInfoTable>>()

        val jsonRequestBody =
            RequestHelper.toJsonRequestBody(params)

        return request(getValue().queryProgramInfo(jsonRequestBody), programInfoTable)
    }

    //搜索内容
    fun searchContent(params: JSONObject): MutableLiveData<Resource<SearchContentModel>> {
        val searchContentModel =
            MutableLiveData<Resource<SearchContentModel>>()

        val jsonRequestBody =
            RequestHelper.toJsonRequestBody(params)

        return request(getValue().searchContent(jsonRequestBody), searchContentModel)
    }

    //刷新Token
    fun refreshToken(params: JSONObject): MutableLiveData<Resource<RefreshTokenDatas>> {
        val refreshToken =
            MutableLiveData<Resource<RefreshTokenDatas>>()

        val jsonRequestBody =
            RequestHelper.toJsonRequestBody(params)

        // refreshToken posts its params to the sendSecurityCode endpoint.
        return request(getValue().sendSecurityCode(jsonRequestBody), refreshToken)
    }


    //查询单词信息
    fun fetchUnitWords(params: JSONObject): MutableLiveData<Resource<UnitWordsTab>> {
        val unitWordsTab =
            MutableLiveData<Resource<UnitWordsTab>>()

        val jsonRequestBody =
            RequestHelper.toJsonRequestBody(params)

        // Unlike the other calls here, this one goes through requestWithParams with a
        // RequestConfig that has isDispose set to true.
        val requestConfig: RequestConfig =
            RequestConfig.build().isDispose(true)

        return requestWithParams(
            getValue().queryWordInfo(jsonRequestBody),
            unitWordsTab,
            requestConfig
        )
    }

    //上报分享情况
    fun postRequest(params: JSONObject): MutableLiveData<Resource<Any>> {
        val postResponseBody =
            MutableLiveData<Resource<Any>>()

        val jsonRequestBody =
            RequestHelper.toJsonRequestBody(params)

        return request(getValue().reportShareSituation(jsonRequestBody), postResponseBody)
    }

    override fun getValueClass(): Class<ApiService> {
        return ApiService::class.java
    }
}
