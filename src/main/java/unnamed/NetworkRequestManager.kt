package unnamed

import io.reactivex.disposables.CompositeDisposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** App-wide requests that outlive any screen: their services, JSON bodies, and the tasks kept for them. */
object NetworkRequestManager {
    private val tasks = CompositeDisposable()

    val requestCache: StudyReportApi = ApiServiceProvider.createService(StudyReportApi::class.java)
    val studyApi: StudyReportApi get() = requestCache
    val loungerApi: StudyReportApi get() = requestCache

    @JvmStatic
    fun buildJsonBody(json: String): RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    @JvmStatic
    fun addTasks(vararg disposables: Disposable) {
        tasks.addAll(*disposables)
    }

    @JvmStatic
    fun addTask(disposable: Disposable) = addTasks(disposable)

    @JvmStatic
    fun addDisposable(disposable: Disposable) = addTasks(disposable)

    @JvmStatic
    fun execute(disposable: Disposable) = addTasks(disposable)

    @JvmStatic
    fun createRequestBody(json: String): RequestBody = buildJsonBody(json)

    @JvmStatic
    fun logError(e: Throwable, msg: String) = ErrorLogger.error("$msg: ${e.message}")

    /** Logs the failure and tells the user what failed. */
    @JvmStatic
    fun handleError(e: Throwable, msg: String) {
        logError(e, msg)
        ToastUtils.show(msg)
    }
}
