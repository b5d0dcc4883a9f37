/*
 * Declares Retrofit endpoints for program, podcast and user-record data. Every call returns an
 * RxJava Observable of CommonResponse wrapping the listed entity type, so the caller subscribes to
 * run the request and unwraps the response itself.
 */
package unnamed

import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.ProgramLastStudyDatas
import com.zalravia.library_model.renrabex_entity.ProgramLatestDatas
import com.zalravia.library_model.renrabex_entity.RadioListDatas
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ProgramApiService {

    /**
     * 已上传内容点进单个item
     */
    @POST("user/upload/column/item/detail")
    fun queryUploadItemDetail(@Body body: RequestBody): Observable<CommonResponse<CategoryProgramItemEntity.DatasBean>>

    /**
     * 播客基础数据集合展示
     */
    @POST("podcast/queryDetail")
    fun queryPodcastDetail(@Body body: RequestBody): Observable<CommonResponse<RadioListDatas>>

    /**
     * 获取最近更新数据
     */
    @POST("programitem/queryRecentUpdates")
    fun queryRecentUpdates(@Body body: RequestBody, @QueryMap map: HashMap<String, String>): Observable<CommonResponse<ProgramLatestDatas>>

    /**
     * 浏览记录
     */
    @POST("usersData/historyList")
    fun getHistoryList(@Body body: RequestBody): Observable<CommonResponse<MutableList<CategoryProgramItemEntity.DatasBean>>>

    /**
     * 收藏记录
     */
    @POST("usersData/collectionList")
    fun getCollectionList(@Body body: RequestBody): Observable<CommonResponse<MutableList<CategoryProgramItemEntity.DatasBean>>>

    /**
     * 订阅记录
     */
    @POST("usersData/subscribeList")
    fun getSubscribeList(@Body body: RequestBody): Observable<CommonResponse<MutableList<CategoryProgramContentEntity.DatasBean>>>

    /**
     * 取消订阅
     */
    @HTTP(method = "GET", path = "users/delete/subscribe", hasBody = false)
    fun deleteSubscribe(@QueryMap map: Map<String, String>): Observable<CommonResponse<String>>


    /**
     * 刚刚更新列表
     */
    @POST("programitem/queryRecentUpdatesToday")
    fun queryRecentUpdatesToday(@Body body: RequestBody, @QueryMap map: HashMap<String, String>): Observable<CommonResponse<ProgramLatestDatas>>

    /**
     * 查询最后学习记录
     * @return 查询记录返回值
     */
    @POST("program/queryLastStudyRecord")
    fun queryLastStudyRecord(@Body body: RequestBody): Observable<CommonResponse<ProgramLastStudyDatas>>

    /**
     * 根据文件名获取具体作品内容数据
     */
    @HTTP(method = "GET", path = "programitem/fetchByFilenames", hasBody = false)
    fun fetchByFilenames(@QueryMap map: Map<String, String>): Observable<CommonResponse<MutableList<CategoryProgramItemEntity.DatasBean>>>
}
