/*
 * Pairs a nullable role name with a video URL, as a Serializable.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

data class Role(
    var role : String?,
    var videoUrl : String?
) : Serializable
