/*
 * An OkHttp interceptor that adds signed common headers to requests and chooses one of three paths
 * for each request. GET calls to one base URL get headers plus signed common query parameters.
 * Requests whose body parses as JSON are sent as a POST carrying the re-serialized JSON and a sign
 * built from it. Other GET calls get headers and an empty JSON POST body, and everything else
 * passes through unchanged. Every path starts from the request's existing headers and appends the
 * output of RequestHelper.buildHeaders, and the device id goes into signs and headers only for
 * paths on the whitelist.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.CommonApplication
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import unnamed.RequestHelper.buildCommonParams
import unnamed.RequestHelper.buildHeaders
import java.io.IOException

class SignInterceptor : Interceptor {

    /**
     * Builds the plain text from the sub app key, the millisecond timestamp, the application id,
     * the version code and, when needDeviceId is true, the stored device id, then encrypts it; the
     * caller passes the same timestamp to buildHeaders.
     */
    fun createSign(timeStamp: Long, needDeviceId: Boolean?): String {
        return CryptoUtil.encrypt(StringBuilder().apply {
            append(ApiServiceProvider.getSubAppKey())
            append(timeStamp)
            append(AppInfo.getApplicationId(CommonApplication.applicationContext))
            append(AppInfo.getVersionCode(CommonApplication.applicationContext))
            if (needDeviceId == true) {
                append(PreferenceHelper.getString("device_id"))
            }
        }.let {
            it.toString()
        })
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val headersBuilder = request.headers.newBuilder()
        // The body is read before any branch because the JSON check below decides the path for
        // requests that don't match the first branch.
        val body = HttpLogInterceptor.readBody(request)
        val headers: Headers
        // The match uses only the URL path, so query strings don't affect it; true puts the device
        // id into the sign and the headers.
        val needDeviceId =
            PathWhitelist.whitelist().contains(request.url.toUrl().path)

        // This branch comes first, so a GET to this base URL never reaches the JSON branch,
        // whatever its body.
        if (request.url.toString().startsWith(ApiServiceProvider.elrivioBaseUrl)
            && request.method == "GET"
        ) {

            val urlBuilder = request.url.newBuilder()
            val timeStamp = System.currentTimeMillis()
            // This header sign covers the sub app key, an empty JSON object "{}" and the
            // millisecond timestamp.
            val sign = CryptoUtil.sign(
                "${ApiServiceProvider.getSubAppKey()}${JSONObject().toJSONString()}${timeStamp}",
                true
            )
            /** CommonHeaders **/
            buildHeaders(
                sign = sign,
                timestamp = timeStamp.toString(),
                needDeviceId = needDeviceId
            ).forEach {
                // add appends, so a header already on the request under the same name stays next
                // to the new one.
                headersBuilder.add(it.key, it.value.toString())
            }
            headers = headersBuilder.build()

            // Query parameters use seconds while headers use milliseconds, e.g. 12345 ms gives 12
            // in the URL and 12345 in the headers.
            val timestampSeconds = (timeStamp / 1000)
            // The query sign is built from a fixed prefix plus the seconds value, with the flag
            // false, unlike the header sign.
            val querySign = CryptoUtil.sign(
                "APP_KEY_PLACEHOLDER_${timestampSeconds}",
                false
            )
            buildCommonParams(querySign, timestampSeconds.toString()).forEach { (k, v) ->
                urlBuilder.addQueryParameter(k, v.toString())
            }
            val url = urlBuilder.build()

            return chain.proceed(
                request.newBuilder()
                    .url(url)
                    .headers(headers)
                    .build()
            )
        }

        //通用baseUrl请求
        return if (JsonUtils.isJson(body)) {
            // Parsing and then re-serializing makes the signed text and the sent body identical,
            // though that text may differ in formatting from the original bytes.
            val jsonObject = JSON.parseObject(body)

            val timeStamp = System.currentTimeMillis()
            // Calls to the universal base URL sign only "universal" plus the timestamp; all others
            // sign the key, the JSON text, the timestamp, the app id, the version code and, if
            // whitelisted, the device id.
            val sign = if (request.url.toString()
                    .startsWith(ApiServiceProvider.universalBaseUrl)
            ) {
                CryptoUtil.encrypt(
                    StringBuilder().append("universal").append(timeStamp.toString()).toString()
                )
            } else {
                CryptoUtil.encrypt(StringBuilder().apply {
                    append(ApiServiceProvider.getSubAppKey())
                    append(jsonObject.toJSONString())
                    append(timeStamp.toString())
                    append(AppInfo.getApplicationId(CommonApplication.applicationContext))
                    append(AppInfo.getVersionCode(CommonApplication.applicationContext))
                    append(
                        if (needDeviceId)
                            PreferenceHelper.getString("device_id")
                        else ""
                    )
                }.toString())
            }
            /** CommonHeaders **/
            buildHeaders(sign, timeStamp.toString(), "application/json", needDeviceId).forEach {
                headersBuilder.add(it.key, it.value.toString())
            }
            headers = headersBuilder.build()


            // The logged copy drops Authorization, so the access token is left out of the log
            // while the request itself keeps it.
            TraceLog.debug(headers.newBuilder().removeAll("Authorization").build().toMultimap().toString())

            // The request goes out as a POST with the re-serialized JSON, whatever its original
            // method.
            chain.proceed(
                request.newBuilder()
                    .headers(headers)
                    .post(
                        jsonObject.toJSONString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    )
                    .build()
            )

        } else {
            // For a non-JSON GET, createSign signs the headers and leaves the body out of the
            // plain text.
            if (request.method == "GET") {
                val newRequest = request.newBuilder()
                    .headers(request.headers)
                val timeStamp = System.currentTimeMillis()
                /** CommonHeaders **/
                buildHeaders(
                    createSign(timeStamp, needDeviceId),
                    timeStamp.toString(),
                    "application/json; charset=utf-8",
                    needDeviceId
                )
                    .forEach {
                        headersBuilder.add(it.key, it.value.toString())
                    }
                headers = headersBuilder.build()
                // newRequest began with the original headers; these are replaced by
                // headersBuilder's result, which already holds those originals plus the common
                // ones.
                chain.proceed(
                    newRequest.headers(headers)
                        .post(
                            "".toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                        )
                        .build()
                )

            } else {
                // Non-JSON requests that aren't GET go on untouched, with no sign or common
                // headers.
                chain.proceed(request)
            }
        }
    }
}
