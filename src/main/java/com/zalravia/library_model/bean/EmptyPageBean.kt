/*
 * Holds what an empty or error page shows: a message, a page type code from the companion
 * constants (network error by default), and a nullable tag.
 */
package com.zalravia.library_model.bean

class EmptyPageBean(
    var errorStr: String = "",
    var pageType: Int = EMPTY_TYPE_NET_ERROR,
    var tag: String? = ""
) {

    /**
     * No constant here has the value 1.
     */
    companion object{
        //网络异常
        val EMPTY_TYPE_NET_ERROR = 0

        //数据异常
        val EMPTY_TYPE_DATA_ERROR = 2

        //暂无内容
        val EMPTY_TYPE_NO_DATA = 3

        //系统消息历史问答 无内容
        val EMPTY_TYPE_NO_DATA_SYS_QA = 301

        //系统消息历史问答 收件箱
        val EMPTY_TYPE_NO_DATA_SYS_QA_INFO_RCV = 302

        //无笔记数据
        val EMPTY_TYPE_NO_NOTES = 4

        //无单词数据
        val EMPTY_TYPE_NO_WORDS = 5

        //未登录
        val EMPTY_TYPE_NO_UNIT_UNLOGIN = 6
    }
}
