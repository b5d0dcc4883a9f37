/*
 * Declares three POST endpoints for Retrofit, each returning an ApiObservable of CommonResponse.
 * The two space-list calls default their body to RequestHelper.emptyJsonBody(), so Kotlin callers
 * may omit it.
 */
package unnamed

import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.library_model.renrabex_entity.MySpaceCaptiveEntity
import com.zalravia.library_model.renrabex_entity.SentenceEntity

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface MySpaceApiService {

    /**
     * There is no default body here, so callers must supply the request JSON.
     */
    @POST("user/sentence/list/all")
    fun getSentenceList(@Body body: RequestBody): ApiObservable<CommonResponse<SentenceEntity>>

    /***
     * 我的空间-我的关注(喜欢)
     * */
    @POST("user/index/world/collect")
    fun getMySpaceFocusList(@Body body: RequestBody = RequestHelper.emptyJsonBody()): ApiObservable<CommonResponse<List<HomeTodayUpdateEntity>>>

    /***
     * 我的空间-我的养成
     * */
    @POST("user/index/world/self")
    fun getMyCaptiveList(@Body body: RequestBody = RequestHelper.emptyJsonBody()): ApiObservable<CommonResponse<MySpaceCaptiveEntity>>

}
