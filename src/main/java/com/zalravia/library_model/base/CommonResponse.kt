/*
 * Defines a generic, serializable response envelope whose status string decides success. isSuccess
 * is true only when status equals STATUSCODE_SUCCESS, and the companion holds the other status
 * codes callers compare against. The payload of type T rides in datas.
 */
package com.zalravia.library_model.base

import java.io.Serializable

open class CommonResponse<T> : Serializable {

    /**
     * Defaults to an empty string, so an instance whose status was never filled reports isSuccess
     * as false.
     */
    var status: String = ""
    var message: String? = ""
    /**
     * Stays null until filled, and isSuccess never looks at it, so a successful response may still
     * carry no data.
     */
    var datas: T? = null
    var timestamp: Long = 0L
    var accessToken:String? = null
    var sign:String? = null

    /**
     * @return 服务器请求状态是否正确
     */
    val isSuccess: Boolean
        get() = STATUSCODE_SUCCESS == status

    companion object {

        /**
         * 操作成功
         */
        const val STATUSCODE_SUCCESS = "1001"

        /**
         * 操作执行异常
         */
        const val STATUSCODE_EXCEPTION = "9999"

        /**
         * 操作执行失败
         */
        const val STATUSCODE_FAILURE = "9998"

        /**
         * 返回数据为空
         */
        const val STATUSCODE_EMPTY = "9001"

        /**
         * sign值失败
         */
        const val STATUSCODE_SIGN_FAILED = "9102"

        /**
         * 操作过于频繁
         */
        const val STATUSCODE_FREQUEN_OPERATION = "9101"

        /**
         *无效的accessToken
         */
        const val STATUSCODE_INVALID_TOKEN = "9105"

        /**
         * accessToken已过期
         */
        const val STATUSCODE_TOKEN_PASE_DUE = "9104"

        /**
         * refreshToken已过期
         */
        const val STATUSCODE_REFRESH_TOKEN_TIME_OVER = "9106"

        /**
         * 登陆过期
         */
        const val STATUSCODE_LOGIN_PASE_DUE = "9666"

        /**
         * 用户VIP已过期
         */
        const val STATUSCODE_VIP_PAST_DUE = "9201"

        /**
         * 今天视频学习完成
         */
        const val STATUSCODE_VIDEO_STUDY_FINISH_FINISH = "611001"

        /**
         * 获取验证码失败
         */
        const val STATUSCODE_AUTHCODE_FAILED = "9016"

        /**
         * AI分析次数达到上限
         */
        const val STATUSCODE_ANALYSIS_EXHAUST = "611003"

        /**
         * This is a separate code from STATUSCODE_VIDEO_STUDY_FINISH_FINISH ("611001"), so a check
         * against one will not match the other.
         */
        const val STATUSCODE_VIDEO_STUDY_FINISH = "611005"

    }
}
