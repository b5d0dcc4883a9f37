package unnamed

import com.alibaba.fastjson.JSON
import com.zalravia.library_model.bean.UpLoadFileDatas
import io.reactivex.Observable
import java.io.File

/** Uploads files as signed multipart posts: type 0 to the public image address, any other type to the public file address. */
object FlowFactory {
    @JvmStatic
    fun upload(type: Int, file: File): Observable<UpLoadFileDatas> {
        val url = if (type == 0) ApiConfig.instance.publicImageUploadUrl else ApiConfig.instance.publicFileUploadUrl
        return ApiServiceProvider.createService(ApiService::class.java)
            .postUrlWithBody(url, RequestHelper.createMultipartBody(file))
            .map { response ->
                if (!response.isSuccess) throw ApiException(response.message ?: "上传失败")
                JSON.parseObject(JSON.toJSONString(response.datas), UpLoadFileDatas::class.java)
            }
    }

    @JvmStatic
    fun singleFileUpload(type: Int, file: File): Observable<UpLoadFileDatas> = upload(type, file)

    /** Uploads one file after the other, so the results keep the order of files. */
    @JvmStatic
    fun multipleFileUpload(type: Int, files: List<File>?): Observable<List<UpLoadFileDatas>> =
        Observable.fromIterable(files.orEmpty()).concatMap { upload(type, it) }.toList().toObservable()
}
