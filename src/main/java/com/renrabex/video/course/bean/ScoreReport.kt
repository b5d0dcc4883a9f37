/*
 * Serializable score, count and type triple; every field nullable, none defaulted.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

data class ScoreReport(var score: Number?, var count: Int?, var type: String?) : Serializable
