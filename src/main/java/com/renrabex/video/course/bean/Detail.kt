/*
 * Mutable record of chats, questions, two roles and several strings; it implements Serializable.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

/**
 * Only idEnd and title have defaults, so every other field must be passed, even as null.
 */
data class Detail(
    var chatList: List<Chat>?,
    var questions: List<Question>?,
    var roleA: Role?,
    var roleB: Role?,
    var roles: String?,
    var srt: String?,
    var type: String?,
    var videoUrl: String?,
    var avatar: String?,
    var first: String?,
    var idEnd: Boolean? = false,
    var title: String? = ""
) : Serializable
