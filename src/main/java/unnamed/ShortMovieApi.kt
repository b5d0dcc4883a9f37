/*
 * Declares the Retrofit POST endpoints for the short-movie screens. These cover listing, detail,
 * study history, recommendations, learning reports, course overview, evaluation and share codes.
 * Each method takes a RequestBody and returns an ApiObservable of CommonResponse typed to the
 * expected payload bean. Methods with a default body send RequestHelper.emptyJsonBody() when the
 * caller passes none.
 */
package unnamed

import com.renrabex.video.course.bean.LessonDataInfo
import com.renrabex.video.course.bean.ShortMovieDataBean
import com.renrabex.video.course.bean.ShortMovieRecommendData
import com.renrabex.video.course.bean.ShortMovieReportData
import com.renrabex.video.course.bean.VideoCourseDataBean
import com.zalravia.library_model.base.CommonResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 短剧接口
 */
interface ShortMovieApi {

    /**
     * 获取短剧首页
     */
    @POST("user/short/movie/listByIndex")
    fun getShortMovieHome(@Body body: RequestBody = RequestHelper.emptyJsonBody()): ApiObservable<CommonResponse<ShortMovieDataBean>>

    /**
     * 获取课程信息
     */
    @POST("user/short/movie/detail")
    fun getShortMovieDetail(@Body body: RequestBody): ApiObservable<CommonResponse<LessonDataInfo>>

    /**
     * 获取学习历史
     */
    @POST("user/short/movie/list/my")
    fun getShortMovieStudyHistory(@Body body: RequestBody = RequestHelper.emptyJsonBody()): ApiObservable<CommonResponse<ShortMovieRecommendData>>

    /**
     * The payload is declared nullable, so a successful response may carry no data.
     * getShortMovieRecommendAll posts to this same path and differs only in defaulting to an empty
     * JSON body.
     */
    @POST("user/short/movie/list")
    fun getShortMovieRecommendList(@Body body: RequestBody): ApiObservable<CommonResponse<ShortMovieRecommendData?>>

    /**
     * Reads the report for the short movie identified in the body.
     */
    @POST("user/short/movie/report")
    fun getShortMovieReport(@Body body: RequestBody): ApiObservable<CommonResponse<ShortMovieReportData>>

    /**
     * The payload is typed Any, so the response is not parsed into a specific bean.
     */
    @POST("user/short/movie/report/clear")
    fun clearShortMovieReport(@Body body: RequestBody): ApiObservable<CommonResponse<Any>>

    /**
     * Like the clear call, the payload is typed Any.
     */
    @POST("user/short/movie/report/save")
    fun saveShortMovieReport(@Body body: RequestBody): ApiObservable<CommonResponse<Any>>

    /**
     * 课程概述
     */
    @POST("user/short/movie/overview")
    fun getVideoCourseOverview(@Body body: RequestBody): ApiObservable<CommonResponse<VideoCourseDataBean>>

    /**
     * 获取推荐信息
     */
    @POST("user/short/movie/list")
    fun getShortMovieRecommendAll(@Body body: RequestBody = RequestHelper.emptyJsonBody()): ApiObservable<CommonResponse<ShortMovieRecommendData?>>

    /**
     * The evaluation result is returned untyped as Any.
     */
    @POST("user/short/movie/evaluate")
    fun evaluateShortMovie(@Body body: RequestBody): ApiObservable<CommonResponse<Any>>

    /**
     * 获取分享码（id、type）
     */
    @POST("user/share/code")
    fun getShareCode(@Body body: RequestBody): ApiObservable<CommonResponse<String>>
}
