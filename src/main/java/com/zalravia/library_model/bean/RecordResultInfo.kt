/*
 * Groups the scores, duration, engine versions and pause count for one recording.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * Only overall and words are nullable, so callers must null-check them before reading them.
 */
data class RecordResultInfo( var rear_tone: String,var duration:String,var pronunciation: Int,var rhythm: Int,var speed: Int,var kernel_version: String,
                             var resource_version: String,var fluency: Int, var overall: Int?,var integrity: Int,var pause_count: Int, var words: ArrayList<RecordWordInfo>?)
