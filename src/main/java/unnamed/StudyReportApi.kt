package unnamed

import com.zalravia.library_model.base.CommonResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The background reports: queued event statistics and the periodic study-time reports. */
interface StudyReportApi {
    @POST("app/event/statistics")
    fun postEventStatistics(@Body body: RequestBody): Observable<CommonResponse<Any>>

    /** A minute of long-video (lid) or spoken-part (partId) study; sent through NetworkRequestManager.studyApi. */
    @POST("study/report")
    fun reportVOStudy(@Body body: RequestBody): Observable<CommonResponse<Any>>

    @POST("lounger/study/report")
    fun reportLoungerStudy(@Body body: RequestBody): Observable<CommonResponse<Any>>
}
