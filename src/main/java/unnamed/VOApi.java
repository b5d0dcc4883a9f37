/*
 * Declares the VO service's endpoints for Retrofit. Every method posts a caller-built RequestBody
 * to a path and returns an RxJava Observable of CommonResponse around the typed payload. The paths
 * have no leading slash, so Retrofit appends them to the path of the base URL set in createVOApi,
 * not to the host root. Nothing is sent until the Observable is subscribed, and each subscription
 * sends the request again. The bodies arrive as ready-made RequestBody objects, so the converter
 * factory only parses replies.
 */
package unnamed;

import com.zalravia.library_model.base.CommonResponse;
import com.zalravia.library_model.bean.AlbumListInfo;
import com.zalravia.library_model.bean.AnalysisInfo;
import com.zalravia.library_model.bean.CategoryInfo;
import com.zalravia.library_model.bean.CollectionInfo;
import com.zalravia.library_model.bean.CollectionListInfo;
import com.zalravia.library_model.bean.CollectionNewVideoBean;
import com.zalravia.library_model.bean.CommonListInfo;
import com.zalravia.library_model.bean.DailyLongVideoInfo;
import com.zalravia.library_model.bean.LongVideoResultInfo;
import com.zalravia.library_model.bean.QQGroupInfo;
import com.zalravia.library_model.bean.QueryWordInfo;
import com.zalravia.library_model.bean.ReportIntensiveListeningInfo;
import com.zalravia.library_model.bean.ReportTimesInfo;
import com.zalravia.library_model.bean.SpokenPart;
import com.zalravia.library_model.bean.SpokenQuestionListInfo;
import com.zalravia.library_model.bean.SpokenReportInfo;
import com.zalravia.library_model.bean.SpokenSubmitAnswerInfo;
import com.zalravia.library_model.bean.SpokenUnitInfo;
import com.zalravia.library_model.bean.SubmitAnswerResult;
import com.zalravia.library_model.bean.VideoInfo;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The VO ("one") service: long-video collections and episodes, spoken practice and the word book (study time: StudyReportApi). */
public interface VOApi {
    @POST("longVideo/collection/info")
    Observable<CommonResponse<CollectionInfo>> collectionInfo(@Body RequestBody body);

    @POST("longVideo/collection/list")
    Observable<CommonResponse<CollectionListInfo>> collectionList(@Body RequestBody body);

    @POST("longVideo/collection/video")
    Observable<CommonResponse<CollectionNewVideoBean>> collectionVideo(@Body RequestBody body);

    /**
     * Despite the generic name, this posts to the collection result path and yields a
     * LongVideoResultInfo.
     */
    @POST("longVideo/collection/result")
    Observable<CommonResponse<LongVideoResultInfo>> request(@Body RequestBody body);

    @POST("longVideo/video/info")
    Observable<CommonResponse<VideoInfo>> getVideoInfo(@Body RequestBody body);

    @POST("longVideo/video/answer")
    Observable<CommonResponse<SubmitAnswerResult>> submitAnswer(@Body RequestBody body);

    @POST("longVideo/video/analysis")
    Observable<CommonResponse<AnalysisInfo>> analysis(@Body RequestBody body);

    /**
     * The store add and cancel calls declare Object as their payload, so callers get no typed data
     * back from them. So do the word book calls and the feedback submit.
     */
    @POST("longVideo/video/store/add")
    Observable<CommonResponse<Object>> collect(@Body RequestBody body);

    @POST("longVideo/video/store/cancel")
    Observable<CommonResponse<Object>> cancelCollect(@Body RequestBody body);

    /**
     * Posts to the times report path; getReport, despite its general name, reads the intensive
     * report.
     */
    @POST("longVideo/times/report")
    Observable<CommonResponse<ReportTimesInfo>> reportTimes(@Body RequestBody body);

    @POST("longVideo/intensive/report")
    Observable<CommonResponse<ReportIntensiveListeningInfo>> getReport(@Body RequestBody body);

    @POST("longVideo/daily/list")
    Observable<CommonResponse<DailyLongVideoInfo>> getDailyLongVideos(@Body RequestBody body);

    @POST("longVideo/category/list")
    Observable<CommonResponse<CategoryInfo>> getCategories(@Body RequestBody body);

    @POST("longVideo/album/list")
    Observable<CommonResponse<AlbumListInfo>> getAlbumList(@Body RequestBody body);

    /**
     * List and search both yield CommonListInfo<SpokenUnitInfo>, so their results have the same
     * shape.
     */
    @POST("spoken/unit/list")
    Observable<CommonResponse<CommonListInfo<SpokenUnitInfo>>> getSpokenList(@Body RequestBody body);

    @POST("spoken/unit/search")
    Observable<CommonResponse<CommonListInfo<SpokenUnitInfo>>> searchSpoken(@Body RequestBody body);

    @POST("spoken/part/info")
    Observable<CommonResponse<SpokenPart>> getSpokenPart(@Body RequestBody body);

    @POST("spoken/question/list")
    Observable<CommonResponse<SpokenQuestionListInfo>> getSpokenQuestions(@Body RequestBody body);

    @POST("spoken/answer/submit")
    Observable<CommonResponse<SpokenSubmitAnswerInfo>> submitSpokenAnswer(@Body RequestBody body);

    @POST("spoken/report")
    Observable<CommonResponse<SpokenReportInfo>> getSpokenReport(@Body RequestBody body);

    @POST("word/query")
    Observable<CommonResponse<QueryWordInfo>> queryWord(@Body RequestBody body);

    @POST("word/book/collect")
    Observable<CommonResponse<Object>> collectWord(@Body RequestBody body);

    @POST("word/book/cancelCollect")
    Observable<CommonResponse<Object>> cancelCollectWords(@Body RequestBody body);

    /**
     * The feedback pair: one reads the group info, and the other submits feedback with no typed
     * reply.
     */
    @POST("feedBack/qqGroup")
    Observable<CommonResponse<QQGroupInfo>> getQqGroupInfo(@Body RequestBody body);

    @POST("feedBack/submit")
    Observable<CommonResponse<Object>> submitFeedback(@Body RequestBody body);
}
