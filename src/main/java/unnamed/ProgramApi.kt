/*
 * Declares Retrofit endpoints for a user's uploaded programs, columns and column owner info. Each
 * endpoint POSTs a body built by the caller and emits the parsed CommonResponse through an RxJava
 * Observable.
 */
package unnamed

import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.MyProgramDataEntity
import com.zalravia.library_model.renrabex_entity.PublishedProgramItemEntity
import com.zalravia.library_model.renrabex_entity.UploadUserEntity

import io.reactivex.Observable
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface ProgramApi {

    /**
     * These paths resolve against the base URL of the Retrofit instance that creates this
     * interface.
     */
    @POST("user/upload/list")
    fun getUploadList(@Body body: RequestBody): Observable<CommonResponse<MyProgramDataEntity>>

    @POST("user/upload/column/list")
    fun getColumnList(@Body body: RequestBody): Observable<CommonResponse<List<PublishedProgramItemEntity>>>

    @POST("user/upload/column/userInfo")
    fun getColumnUserInfo(@Body body: RequestBody): Observable<CommonResponse<UploadUserEntity>>

}
