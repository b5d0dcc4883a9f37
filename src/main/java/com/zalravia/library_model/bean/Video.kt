/*
 * Serializable video record; only isShowForeground has a default (false), so the other five fields
 * must always be passed.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class Video(
    var cntext: String?,
    var cover: String?,
    var entext: String?,
    var vid: String?,
    var videoUrl: String?,
    var isShowForeground: Boolean? = false
):Serializable
