package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient

/** Builds the Gson that the Retrofit converters use; callers name its two steps in several ways. */
class ApiFactory {
    private val builder = GsonBuilder().setLenient()

    fun apiConfig() = this
    fun newBuilder() = this
    fun configure() = this
    fun initConfig() = this
    fun apiClient() = this

    fun verify(): Gson = builder.create()
    fun build(): Gson = verify()
    fun create(): Gson = verify()
    fun initialize(): Gson = verify()

    companion object {
        @JvmStatic fun baseUrl(): String = ApiServiceProvider.getBaseUrl()
        @JvmStatic fun client(): OkHttpClient = ApiServiceProvider.createHttpClient()
    }
}
