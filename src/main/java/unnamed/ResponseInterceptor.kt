/*
 * Reads each OkHttp response body once, rejects non-200 codes, optionally decrypts the text,
 * parses it as a CommonResponse and branches on its status. Success and a few listed statuses get
 * a JSON body rebuilt from that text. Status 9104 refreshes the token and replays the request.
 * Statuses 9105, 9106 and 9666 trigger logout, and 9101 replays after a pause.
 */
package unnamed

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.RefreshTokenResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException
import java.nio.charset.Charset

class ResponseInterceptor : Interceptor {
    @JvmField
    val tag = "ResponseInterceptor"

    /**
     * The refresh call runs with execute() on the interceptor's thread, so the replay waits for
     * it; if the refresh fails, the original request comes back unchanged and is sent again with
     * the old header.
     */
    @SuppressLint("CheckResult")
    @Throws(IOException::class)
    fun refreshToken(request: Request): Request {
        val jsonObj = JSONObject()
        jsonObj["refreshToken"] = UserSession.currentUserTab()?.refreshToken
        val refreshTokenCall = ApiServiceProvider.createFlipApi().postUrlForBody(ApiConfig.instance.refreshTokenUrl, RequestHelper.toJsonRequestBody(jsonObj))
        val body = refreshTokenCall.execute()
        val result = body?.body()?.string()
        val refreshTokenResponse = JsonUtils.fromJson(result, RefreshTokenResponse::class.java)
        MutedLog.debug("---->重新刷新token<----")
        var accessToken = refreshTokenResponse.datas?.accessToken
        return if (refreshTokenResponse.isSuccess()) {
            val userInfoTab = UserSession.currentUserTab()
            userInfoTab?.accessToken = refreshTokenResponse.datas?.accessToken ?: ""
            userInfoTab?.expiresSecond = refreshTokenResponse.datas?.expiresSecond
            UserSession.currentUserTab()?.id?.toLong()?.let { userInfoTab?.update(it) }
            MutedLog.debug("---->保存token <----: success = ${userInfoTab?.accessToken != null}")
            val headerBuilder = request.headers.newBuilder()
            val nameIterator: Iterator<String> = request.headers.names().iterator()
            // The name match ignores case, but the replacement is written as "Authorization"; a
            // request without that header keeps its headers as they were.
            while (nameIterator.hasNext()) {
                val name = nameIterator.next()
                if (TextChecks.equalsIgnoreCase(name, "authorization", true)) {
                    headerBuilder.removeAll("Authorization")
                    headerBuilder.add("Authorization", accessToken!!)
                }
            }
            val headers = headerBuilder.build()
            headers.toMultimap().toString()
            MutedLog.debug("---->[end] 重新刷新之前接口 <----: success = ${accessToken != null}")
            request.newBuilder().headers(headers).build()
        } else {
            request
        }
    }

    /**
     * Clears the session only when the current activity's localClassName matches none of the six
     * listed login screens. The user rows are deleted on the default dispatcher and navigation
     * runs on the main one.
     */
    fun logout() {
        GlobalScope.launch(CoroutineDispatchers.defaultDispatcher) {
            if (arrayOf("mvvm.activity.LoginActivity",
                    "mvvm.activity.KidsLoginActivity",
                    "mvvm.activity.KidsPhoneLoginActivity",
                    "others.flipped.mvp.view.activity.PhoneLoginActivity"
                ).all {
                    it != ActivityStack.currentActivity?.localClassName
                }) {
                if (arrayOf(
                        "module.login.LoginActivity",
                        "module.tellogin.TelLoginActivity"
                    ).all { it != ActivityStack.currentActivity?.localClassName }
                ) {
                    UserSession.deleteAllUserTab()
                    withContext(CoroutineDispatchers.mainDispatcher) { RouteNavigator.openMainTab() }
                }
            }
            delay(300)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val body = response.body
        val source = body?.source()
        // Buffers the whole body and reads a clone of the buffer, so the original source is not
        // consumed; the decoded text later becomes the replacement body.
        source?.request(Long.MAX_VALUE)
        val buffer = source?.buffer
        val charset = Charset.forName("UTF-8")
        val contentType = body?.contentType()
        val bodyCharset = contentType?.charset() ?: charset
        var result: String? = buffer?.clone()?.readString(bodyCharset)
        val errorCode = response.code
        if (errorCode == 503) {
            val detailMessage = response.message
            MutedLog.error(detailMessage)
        }
        // Any code other than 200, including 503 after its message is logged, ends here with a
        // CodedException.
        if (errorCode != 200) {
            throw CodedException(errorCode, "网络连接异常")
        }

        // Decryption runs only when the encryType header is "1"; a missing header defaults to "0".
        if ("1" == response.header("encryType", "0")) {
            if (!JsonUtils.isEmpty(result)) {
                result = Decryptor.decrypt(result, ApiServiceProvider.appKey)
            }
        }
        val commonResponse = JsonUtils.fromJson(result, CommonResponse::class.java)
        val status = commonResponse.status
        val dataEmpty = "服务器错误，请稍后重试"
        if (commonResponse.isSuccess) {
            /**
             * 响应成功后将数据返回
             */
            return response
                .newBuilder()
                .body((result ?: "").toResponseBody("application/json; charset=utf-8".toMediaTypeOrNull()))
                .build()
        } else when (status) {
            "611001",
            "611003",
            "611005",
            -> {
                // These statuses pass through like success, with the body rebuilt as UTF-8 JSON
                // from the decoded text.
                return response
                    .newBuilder()
                    .body((result ?: "").toResponseBody("application/json; charset=utf-8".toMediaTypeOrNull()))
                    .build()
            }
            "9104" -> {
                // The replayed response goes to the rest of the chain, not back through this
                // interceptor, so its status is not checked here.
                return chain.proceed(refreshToken(request))
            }
            "9105",
            "9106",
            "9666",
            -> {
                val url = response.request.url.toString()
                // Requests whose URL contains /data/add get the error body back without a logout.
                if (TextChecks.contains(url, "/data/add", false)) {
                    return response
                        .newBuilder()
                        .body((result ?: "").toResponseBody("application/json; charset=utf-8".toMediaTypeOrNull()))
                        .build()
                }
                // logout only launches a coroutine, so the exception below is thrown without
                // waiting for the session to be cleared.
                logout()
                throw ServerStatusException(status.toInt(), commonResponse.message ?: dataEmpty)
            }
            "9101" -> {
                // retry the same request after a short pause
                Thread.sleep(800)
                // The retried response is returned directly without being checked again.
                return chain.proceed(request)
            }
            else -> throw ServerStatusException(status.toInt(), commonResponse.message ?: dataEmpty)
        }
    }
}
