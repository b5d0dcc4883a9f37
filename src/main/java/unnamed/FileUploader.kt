package unnamed

import com.alibaba.fastjson.JSON
import com.zalravia.library_model.bean.UpLoadFileDatas
import io.reactivex.Observable
import java.io.File

/** Uploads one file as a signed multipart post to the given address. */
object FileUploader {
    /** host is the calling screen; the upload itself shows no progress. */
    @JvmStatic
    fun upload(url: String, file: File, host: Any?): Observable<UpLoadFileDatas> =
        ApiServiceProvider.createService(ApiService::class.java)
            .postUrlWithBody(url, RequestHelper.createMultipartBody(file))
            .map { response ->
                if (!response.isSuccess) throw ApiException(response.message ?: "上传失败")
                JSON.parseObject(JSON.toJSONString(response.datas), UpLoadFileDatas::class.java)
            }

    @JvmStatic
    fun uploadFile(url: String, file: File, host: Any?): Observable<UpLoadFileDatas> = upload(url, file, host)
}
