/*
 * create() takes the Gson that ApiFactory builds. Responses are parsed from the body's character
 * stream into the declared type. Requests are serialised with the declared type and sent as UTF-8
 * JSON.
 */
package unnamed

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/** The JSON converter of the app's Retrofit services: bodies are read and written with Gson. */
object ConverterFactories {
    @JvmStatic
    fun create(): Converter.Factory = create(ApiFactory().build())

    @JvmStatic
    fun create(gson: Gson): Converter.Factory = object : Converter.Factory() {
        // use closes the body once parsing ends, also when Gson throws.
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) =
            Converter<ResponseBody, Any?> { body -> body.use { gson.fromJson<Any?>(it.charStream(), type) } }

        override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>,
                                          methodAnnotations: Array<out Annotation>, retrofit: Retrofit) =
            Converter<Any?, RequestBody> { value ->
                gson.toJson(value, type).toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
            }
    }

    /**
     * Another name for create(), giving the same kind of converter.
     */
    @JvmStatic
    fun provideJsonConverterFactory(): Converter.Factory = create()
}
