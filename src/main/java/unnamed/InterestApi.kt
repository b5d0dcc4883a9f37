/*
 * A Retrofit interface in which each method POSTs to a path relative to the client's base URL. The
 * caller builds any body as a RequestBody. Each result is an ApiObservable wrapping a
 * CommonResponse.
 */
package unnamed

import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.ClassifyBean
import com.zalravia.library_model.bean.CommonDialogDataBean
import com.zalravia.library_model.renrabex_entity.RouteInfoEntity
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The user's interests and purposes: columns, categories, the purpose list, the invest dialog. */
interface InterestApi {

    @POST("appConfig/columnList")
    fun getColumnList(@Body body: RequestBody): ApiObservable<CommonResponse<List<ClassifyBean>>>

    @POST("appConfig/saveColumns")
    fun saveInterest(@Body body: RequestBody): ApiObservable<CommonResponse<Any>>

    /**
     * This overload of saveInterest takes no body and reads the purpose list; the one above saves
     * columns.
     */
    @POST("appConfig/purposeList")
    fun saveInterest(): ApiObservable<CommonResponse<List<PurposeModel>>>

    @POST("appConfig/savePurposes")
    fun savePurpose(@Body body: RequestBody): ApiObservable<CommonResponse<Any>>

    /**
     * Columns come grouped under string keys.
     */
    @POST("appConfig/categoryColumns")
    fun getInterestList(@Body body: RequestBody): ApiObservable<CommonResponse<Map<String, List<ClassifyBean>>>>

    @POST("appConfig/uploadRoute")
    fun uploadRoute(@Body body: RequestBody): ApiObservable<CommonResponse<RouteInfoEntity>>

    /**
     * With no body, addInvest fetches the invest dialog's data; the overload below posts to
     * addInvest.
     */
    @POST("appConfig/investDialog")
    fun addInvest(): ApiObservable<CommonResponse<CommonDialogDataBean>>

    @POST("appConfig/addInvest")
    fun addInvest(@Body body: RequestBody): ApiObservable<CommonResponse<Any>>

    @POST("programitem/bokeNext")
    fun getBokeNext(@Body body: RequestBody): ApiObservable<CommonResponse<RecommendInfo>>
}
