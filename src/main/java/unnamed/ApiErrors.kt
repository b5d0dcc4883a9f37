/*
 * Turns any Throwable raised by a request into an ApiError with a code and a user message. convert
 * tests the exception against a fixed chain of types, so the order decides the result. HTTP or
 * coded statuses come first, then server status, parsing, connection and certificate failures.
 * Anything unmatched becomes a generic network error.
 */
package unnamed

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 接口常见错误码
 */
class ApiErrors {
    companion object {
        val unauthorizedCode = 401 //未授权
        val forbiddenCode = 403 //无权访问
        val notFoundCode = 404 //找不到资源
        val timeoutCode = 408 //请求超时
        val serverErrorCode = 500 //服务器异常
        val badGatewayCode = 502
        val unavailableCode = 503 //服务器挂了
        val gatewayTimeoutCode = 504 //网关超时


        // 对请求错误进行自定义
        fun convert(e: Throwable): ApiError {
            // Every error is printed before classification, whichever branch it later takes.
            e.printStackTrace()

            // Both exception kinds share ErrorCode.httpError (6003), and only httpCode, read from
            // the exception's own code(), tells them apart.
            val error = if (e is HttpException || e is CodedException) {
                ApiError(e, ErrorCode.httpError).apply {

                    httpCode = if (e is HttpException) {
                        e.code()
                    } else {
                        (e as CodedException).code()
                    }

                    // For example, 404 or 503 gives the server-error text, 504 gives the timeout
                    // text, and an unlisted status such as 400 gives the generic network text,
                    // each with the status appended.
                    when (httpCode) {
                        unauthorizedCode,//未授权
                        forbiddenCode,//无权访问
                        notFoundCode,//找不到资源
                        timeoutCode,//请求超时
                        serverErrorCode,//服务器异常
                        badGatewayCode,
                        unavailableCode-> errorMsg = "服务器异常，请稍后重试($httpCode)"

                        gatewayTimeoutCode -> errorMsg = "连接超时，请稍后重试($httpCode)" //网关超时

                        else -> errorMsg = "网络异常，请检查网络连接($httpCode)"
                    }
                }
            } else if (e is ServerStatusException) {
                // The exception's own code becomes the ApiError code, and its message is shown
                // when it is non-null.
                ApiError(e, e.code).also { error ->
                    error.errorMsg  = e.message ?: "服务器异常，请稍后重试(${error.httpCode})"
                }
            } else if ((e is DataParseException) or (e is JSONException) or (e is com.alibaba.fastjson.JSONException) or (e is java.text.ParseException)){
                ApiError(e, ErrorCode.parseError).apply {
                    errorMsg = "数据解析错误，请稍后重试"
                }

            }else if ((e is ConnectException) or (e is SocketTimeoutException) or (e is UnknownHostException)) {
                ApiError(e, ErrorCode.connectionError).apply {
                    errorMsg = "连接失败，请稍后重试"
                }
            }else if (e is SSLHandshakeException) {
                ApiError(e, ErrorCode.certError).apply {
                    errorMsg = "证书验证失败"
                }
            }else {
                ApiError(e, ErrorCode.networkError).apply {
                    errorMsg = "网络异常，请检查网络连接"
                }
            }

            return error
        }
    }

    object ErrorCode {
        val networkError = 6000   //网络错误(客户端错误)
        val parseError = 6001     //数据解析错误
        val connectionError = 6002//连接失败
        val httpError = 6003      //接口异常
        val certError = 6005      //证书验证失败
    }


}
