package unnamed

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

class HttpLogInterceptor : Interceptor {

    companion object RequestBodyReader {
        /**
         * Copies the request body into an okio Buffer and reads it as UTF-8; returns an empty
         * string when the request or its body is null or when writing throws an IOException.
         */
        fun readBody(request: Request?): String {
            if (request == null) return ""
            val requeseBody = request.body ?: return ""

            try {
                val buffer = Buffer()
                requeseBody.writeTo(buffer)
                return buffer.readString(Charset.forName("utf-8"))
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ""
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val startTime = System.currentTimeMillis()
        var request: Request? = null
        var requestUrl: String? = null
        var method: String? = null
        var requestBody: String? = null
        var requestHeads: String? = null
        var response: Response? = null
        var result: String? = null
        var responseCode: Int = 0
        try {
            request = chain.request()
            requestUrl = request.url.toString()
            method = request.method.toString()
            requestBody = readBody(request)
            // Everything below runs only if proceed succeeds; if it throws, the finally block
            // still logs with responseCode 0, so that entry goes to the error log.
            response = chain.proceed(request)
            // string() consumes the one-shot response body, so the response must be rebuilt from
            // this string before it is returned.
            result = response!!.body!!.string()
            responseCode = response!!.code
            val mediaType = response!!.body!!.contentType()

            response = response!!.newBuilder().body(result!!.toResponseBody(mediaType)).build()//将字符串转为ResponseBody

            // Header lines are joined with commas so they sit on one line in the log.
            requestHeads = request.headers.toString().replace("\n", ",")

            // Decrypts only when the encryType header is "1" (absent counts as "0") and the body
            // is not already JSON; only the logged text is decrypted, while the returned response
            // keeps the raw body.
            if ("1".equals(response.header("encryType", "0")) && JsonUtils.isJson(result)==false) {
                result = Decryptor.decrypt(result!!, ApiServiceProvider.appKey)
            }
        } catch (e: Exception) {
            MutedLog.error(e.message ?: "")
            // Non-IO exceptions are logged and swallowed here; IOExceptions are rethrown after the
            // finally block logs.
            if (e is IOException) throw e
        } finally {
            val costAllTime = (System.currentTimeMillis() - startTime).toString()
            val logContent: String
            // Bodies over 1000 characters, e.g. 1200, are logged as plain concatenated text
            // instead of the JSON form.
            if ((result?.length ?: 0) > 1000) {
                logContent = "${method}请求：" + "responseCode=" +
                        responseCode + " ；用时：" + costAllTime + "ms；" +
                        "\n requestUrl= " + requestUrl +
                        " \n requestHeads=" + requestHeads +
                        "\n requestBody=" + requestBody +
                        "\n result= " + result
            } else {
                // The true flag keeps keys in insertion order in the output.
                val alog = JSONObject(true).apply {
                    put("Method", "${method}请求")
                    put("Code", responseCode.toString())
                    put("requestHeads", requestHeads.toString())
                    put("Duration", "用时：" + costAllTime + "ms")
                    put("HttpUrl", requestUrl)
                }
                try {
                    // Nests the parsed object when the body is JSON; otherwise falls back to the
                    // raw string.
                    alog.put("requestBody", JSON.parseObject(requestBody))
                } catch (e: Exception) {
                    alog.put("requestBody", requestBody.toString())
                }
                try {
                    alog.put("result", JSON.parseObject(result))
                } catch (e: Exception) {
                    alog.put("result", result)
                }
                logContent = alog.toJSONString()
            }

            // Only status 200 logs at debug; any other code, including 0 after a failure, logs as
            // an error.
            if (200 == responseCode) {
                MutedLog.debug(logContent)
            } else {
                MutedLog.error(logContent)
            }
        }
        return response!!
    }
}
