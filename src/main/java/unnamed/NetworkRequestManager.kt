package unnamed

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/** App-wide requests that outlive any screen: their services, JSON bodies, and the tasks kept for them. */
object NetworkRequestManager {
    private val tasks = mutableSetOf<Disposable>()

    val requestCache: StudyReportApi get() = ApiServiceProvider.createService(StudyReportApi::class.java)
    /** The study-time reports of the long-video and spoken courses go to the VO service (ygone/), as its other requests do. */
    val studyApi: StudyReportApi
        get() = Retrofit.Builder()
            .client(ApiServiceProvider.createHttpClient())
            .baseUrl(ApiServiceProvider.getYgoneBaseUrl())
            .addConverterFactory(ConverterFactories.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(IoScheduler.scheduler()))
            .build()
            .create(StudyReportApi::class.java)
    val loungerApi: StudyReportApi get() = requestCache

    @JvmStatic
    fun buildJsonBody(json: String): RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    @JvmStatic
    fun addTasks(vararg disposables: Disposable) {
        synchronized(tasks) {
            tasks.removeAll { it.isDisposed }
            tasks.addAll(disposables)
        }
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
