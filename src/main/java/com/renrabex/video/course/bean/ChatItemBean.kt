/*
 * Describes how one chat row is shown: text, side, colours, an attached Question, an avatar and a
 * speak flag.
 */
package com.renrabex.video.course.bean

import android.graphics.Color
import android.text.SpannableStringBuilder

/**
 * Every property has a default, so ChatItemBean() works with no arguments.
 */
data class ChatItemBean(
    var message:String? = "",
    var richMessageText:SpannableStringBuilder? = null,
    var isLeftItem:Boolean? = true,
    var chatViewBgColor:Int? = Color.parseColor("#fafafa"),
    var chatViewTextColor:Int? = Color.parseColor("#333333"),
    var question: Question? = null,
    var avatarUrl:String? = "",
    var isCanSpeak:Boolean? = false
)
