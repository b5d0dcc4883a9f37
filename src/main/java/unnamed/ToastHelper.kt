package unnamed

import android.content.Context
import com.zalravia.common.CommonApplication
import io.reactivex.disposables.Disposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Shared request helpers (the app's ApiService, JSON bodies, the running requests) and toasts. */
object ToastHelper {
    private val apiService: ApiService get() = ApiServiceProvider.createApiService() // for the chosen server on each use
    private val tasks = mutableSetOf<Disposable>()

    @JvmStatic
    fun getRequestCache(): ApiService = apiService

    @get:JvmName("requestCache")
    val requestCache: ApiService get() = apiService

    /** The application context, for callers that show a toast without one. */
    @get:JvmName("instance")
    val instance: Context get() = CommonApplication.getAppContext()

    @JvmStatic
    fun buildJsonBody(json: String): RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    @JvmStatic
    fun addTasks(request: Disposable) {
        synchronized(tasks) {
            tasks.removeAll { it.isDisposed }
            tasks.add(request)
        }
    }

    @JvmStatic
    fun show(msg: CharSequence?) = ToastUtils.show(msg)

    @JvmStatic
    fun showToast(msg: CharSequence?) = ToastUtils.show(msg)

    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) = ToastUtils.show(context, msg)

    @JvmStatic
    fun showErrorToast(context: Context?, msg: CharSequence?) = ToastUtils.show(context, msg)
}
